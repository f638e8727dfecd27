package com.meldemex.mumbuy;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest { 
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.meldemex.mumbuy.permission.JPUSH_MESSAGE";
    }
}
