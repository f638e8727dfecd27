/*
 * Shows a password-change screen with a top bar. The back button finishes the activity, and the
 * right button's clicks reach only the superclass handler.
 */
package com.meldemex.mumbuy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class ModifyPassWordActivity extends BaseActivity {
    private ImageButton top_left;
    private TextView top_title;
    private Button top_right;

    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so its views exist if the superclass looks them
        // up there.
        setContentView(R.layout.activity_modify_password);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void FindID() {
        top_left = (ImageButton) findViewById(R.id.top_left);
        top_title = (TextView) findViewById(R.id.top_title);
        top_right = (Button) findViewById(R.id.top_right);
    }

    @Override
    protected void Listener() {
        top_left.setOnClickListener(this);
        top_right.setOnClickListener(this);
    }

    @Override
    protected void InitIntent() {

    }

    @Override
    protected void InData() {
        top_title.setText("修改密码");
        top_right.setBackgroundResource(R.drawable.right_right);
    }

    @Override
    public void onClick(View arg0) {
        super.onClick(arg0);
        // Only top_left is handled here; clicks on top_right go no further than super.onClick.
        switch (arg0.getId()) {
            case R.id.top_left:
                finish();
                break;
        }
    }

}
