/*
 * Binds one MainInfo.Commoditises item into the view_main_list_three row layout, showing its
 * image, prices, price range, sale countdown, discount badge, shop icon, postage label and a
 * same-day marker. findID looks up the widgets, and InData creates the image listener and display
 * options that DrawData uses, so InData must run before setData. setData stores the item and hands
 * it to DrawData, which fills the widgets and writes a widened price range back into the item.
 * disposeDate turns the item's numeric yyyyMMddHHmmss timestamps into Calendars for the countdown
 * and the marker, and cancleImageLoad stops a pending image load for this row.
 */
package com.meldemex.mumbuy.view;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.info.MainInfo;
import com.meldemex.mumbuy.listener.MyMainFirstDisplayListener;
import com.meldemex.mumbuy.rewriteview.SuddenTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class MainListThreeView extends BaseContent {

    /**
     * Holds the item last passed to setData; DrawData changes MaxPrice and MinPrice on this same
     * object, so the caller's list entry sees the widened range too.
     */
    private MainInfo.Commoditises info;

    private ImageView image, new_three, shop_type_img;
    private TextView discount, new_price, old_price, titleTextView, postageTextView, aliveTextView,
            highestTextView, lowestTextView, soldcountTextView, historyTextView;
    private SuddenTextView suddenTextView;
    private RelativeLayout discount_layout, discount_layout2;

    private MyMainFirstDisplayListener listener;
    private DisplayImageOptions options;

    private int width;
    /**
     * Pads countdown numbers to at least two digits: 5 formats as "05", while 123 stays "123".
     */
    private DecimalFormat df = new DecimalFormat("#00");

    public MainListThreeView(BaseActivity activity) {
        super(activity, R.layout.view_main_list_three);
    }

    @Override
    public void findID() {
        image = (ImageView) findViewById(R.id.image);
        discount = (TextView) findViewById(R.id.discount);
        discount_layout = (RelativeLayout) findViewById(R.id.discount_layout);
        discount_layout2 = (RelativeLayout) findViewById(R.id.discount_layout2);
        old_price = (TextView) findViewById(R.id.old_price);
        new_price = (TextView) findViewById(R.id.new_price);
        shop_type_img = (ImageView) findViewById(R.id.shop_type_img);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        postageTextView = (TextView) findViewById(R.id.postageTextView);
        suddenTextView = (SuddenTextView) findViewById(R.id.suddenTextView);

        historyTextView = (TextView) findViewById(R.id.historyTextView);
        highestTextView = (TextView) findViewById(R.id.highestTextView);
        lowestTextView = (TextView) findViewById(R.id.lowestTextView);
        aliveTextView = (TextView) findViewById(R.id.aliveTextView);
        soldcountTextView = (TextView) findViewById(R.id.soldcountTextView);

        new_three = (ImageView) findViewById(R.id.new_three);
    }

    @Override
    public void Listener() {

    }

    @Override
    public void InData() {
        // One listener instance serves every load in this row; DrawData calls setImgori on it
        // before each displayImage.
        listener = new MyMainFirstDisplayListener();
        old_price.getPaint().setFlags(old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
        // Built once, from the floor_small drawable, and reused for every image this row displays.
        options = tool.GetDisPlayOptions2(R.drawable.floor_small);
    }

    public void setData(MainInfo.Commoditises info, int position) {
        this.info = info;

        DrawData(info);
    }

    /**
     * Widens the stored price range to cover Price, and priceLast when set, then takes one of
     * three branches: an active timed sale (nonzero priceLast, ExpirationDate still in the
     * future), an expired sale, or no sale.
     */
    private void DrawData(MainInfo.Commoditises info) {

        // A MaxPrice or MinPrice of 0 is left alone, so zero means no bound is stored; with Price
        // 12, MinPrice 10 and MaxPrice 11, MaxPrice becomes 12.
        if (info.Price > info.MaxPrice && info.MaxPrice != 0) {
            info.MaxPrice = info.Price;
        }
        if (info.Price < info.MinPrice && info.MinPrice != 0) {
            info.MinPrice = info.Price;
        }
        // The price's position within the stored range, later handed to suddenTextView.setpercent;
        // the sale branches below recompute it from the price they use.
        float percent = ((info.Price - info.MinPrice) / (info.MaxPrice - info.MinPrice));
        Random random = new Random();

        listener.setImgori(info.Imgori);
        ImageLoader.getInstance().displayImage(info.Image, image, options, listener);
        old_price.setText("\uffe5 " + info.OriginalPrice);
        discount_layout2.setVisibility(View.GONE);

        // A nonzero priceLast marks a timed sale price; it widens the range under the same
        // zero-bound rule as Price.
        if (info.priceLast != 0) {
            if (info.priceLast > info.MaxPrice && info.MaxPrice != 0) {
                info.MaxPrice = info.priceLast;
            }
            if (info.priceLast < info.MinPrice && info.MinPrice != 0) {
                info.MinPrice = info.priceLast;
            }
            Calendar localTime = Calendar.getInstance();
            // An ExpirationDate that fails to parse gives null and is handled as an expired sale.
            Calendar serverTime = disposeDate(info.ExpirationDate);

            if (serverTime != null && serverTime.after(localTime)) {
                // 处于限时活动期间的
                if (info.priceLast < info.MinPrice) {
                    info.MinPrice = info.priceLast;
                }
                discount_layout2.setVisibility(View.GONE);
                // Milliseconds left until expiry, always positive here because serverTime is after
                // localTime.
                long cur = serverTime.getTimeInMillis() - localTime.getTimeInMillis();

                // Units cascade as days, hours, minutes.
                // 90,061,000 ms gives 1, 1, 1, and the leftover 1,000 ms is dropped.
                long day = cur / (1000 * 60 * 60 * 24);
                cur -= day * 24 * 60 * 60 * 1000;
                long hour = cur / (1000 * 60 * 60);
                cur -= hour * 60 * 60 * 1000;
                long minute = cur / (1000 * 60);
                cur -= minute * 60 * 1000;
                String time_value = "\u4ec5\u5269";
                // Days appear only when nonzero, while hours and minutes are always written; 3
                // hours 7 minutes left gives the prefix, then 03 with its hour unit and 07 with
                // its minute unit.
                if (day != 0) {
                    time_value += df.format(day) + "\u5929";
                }
                time_value += df.format(hour) + "\u5c0f\u65f6";
                time_value += df.format(minute) + "\u5206";
                aliveTextView.setText(time_value);
                // Shows whichever of priceLast and Price is lower.
                if (info.priceLast < info.Price) {
                    new_price.setText("\uffe5" + info.priceLast);
                } else {
                    new_price.setText("\uffe5" + info.Price);
                }
                // The lowest label shows priceLast as stored, while the highest is formatted to
                // two decimals.
                lowestTextView.setText("\u6700\u4f4e\uffe5" + info.priceLast);
                highestTextView.setText("\u6700\u9ad8\uffe5" + String.format("%.2f", info.MaxPrice));
                soldcountTextView.setText("\u5df2\u552e" + Integer.toString(Math.abs(random.nextInt() % 10000)));
                percent = ((info.priceLast - info.MinPrice) / (info.MaxPrice - info.MinPrice));
            } else {
                // 不处于限时活动期间的
                percent = ((info.Price - info.MinPrice) / (info.MaxPrice - info.MinPrice));
                highestTextView.setText("\u6700\u9ad8\uffe5" + String.format("%.2f", info.MaxPrice));
                lowestTextView.setText("\u6700\u4f4e\uffe5" + String.format("%.2f", info.MinPrice));
                new_price.setText("\uffe5" + info.Price);
                aliveTextView.setText("\u5df2\u552e" + Integer.toString(Math.abs(random.nextInt() % 10000)));
                soldcountTextView.setText("");
            }
        } else {
            // No sale price: the range labels are formatted to two decimals and Price is shown as
            // the current price.
            highestTextView.setText("\u6700\u9ad8\uffe5" + String.format("%.2f", info.MaxPrice));
            lowestTextView.setText("\u6700\u4f4e\uffe5" + String.format("%.2f", info.MinPrice));
            new_price.setText("\uffe5" + info.Price);
            aliveTextView.setText("\u5df2\u552e" + Integer.toString(Math.abs(random.nextInt() % 10000)));
            soldcountTextView.setText("");
        }

        // Discount is a fraction held as a string; a null or non-numeric value throws here. It is
        // scaled by ten before formatting, so "0.85" becomes about 8.5, and exactly 1 hides the
        // badge.
        double disNum = Double.valueOf(info.Discount);
        discount.setText(tool.BigDecimalDouble(disNum * 10, 1) + "\u6298");
        if (disNum == 1) {
            discount_layout.setVisibility(View.GONE);
        } else {
            discount_layout.setVisibility(View.VISIBLE);
        }

        titleTextView.setText(info.Title);

        // ShopType "1" selects the tamll_small drawable; null or any other value selects
        // taobao_small.
        if (info.ShopType != null && info.ShopType.equals("1")) {
            shop_type_img.setImageResource(R.drawable.tamll_small);
        } else {
            shop_type_img.setImageResource(R.drawable.taobao_small);
        }

        // The postage label is shown only when Freight is exactly 0.
        if (info.Freight == 0) {
            postageTextView.setVisibility(View.VISIBLE);
        } else {
            postageTextView.setVisibility(View.GONE);
        }

        if (info.AdjustPrice < 0) {
            suddenTextView.setText("\u7a81\u964d\u00a5" + String.format("%.1f", Math.abs((random.nextFloat() % 10000 + Math.abs(random.nextInt() % 10)))));
        } else {
            suddenTextView.setText("");
        }
        suddenTextView.setText("");

        // Receives the percent from whichever branch ran above.
        suddenTextView.setpercent(percent);

        // A null PricePeriod clears the label rather than showing a bare unit suffix.
        if (info.PricePeriod != null) {
            historyTextView.setText(info.PricePeriod + "\u4e2a\u6708\u5185");
        } else {
            historyTextView.setText("");
        }

        // new_three is shown only when CreateTime falls on today's year, month and day in the
        // device's default time zone; an unparsable CreateTime hides it.
        Calendar localTime = Calendar.getInstance();
        Calendar serverTime = disposeDate(info.CreateTime);

        if (serverTime != null) {
            if (localTime.get(Calendar.YEAR) == serverTime.get(Calendar.YEAR)) {
                if (localTime.get(Calendar.MONTH) == serverTime.get(Calendar.MONTH)) {
                    if (localTime.get(Calendar.DAY_OF_MONTH) == serverTime.get(Calendar.DAY_OF_MONTH)) {
                        new_three.setVisibility(View.VISIBLE);
                    } else {
                        new_three.setVisibility(View.GONE);
                    }
                } else {
                    new_three.setVisibility(View.GONE);
                }
            } else {
                new_three.setVisibility(View.GONE);
            }
        } else {
            new_three.setVisibility(View.GONE);
        }
    }

    // 日期处理
    private Calendar disposeDate(long RecommendTime) {
        // The long's decimal digits are parsed as yyyyMMddHHmmss; a ParseException returns null,
        // which callers treat as having no time. SimpleDateFormat is lenient by default, so
        // out-of-range fields roll over instead of failing.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date RecomTime;
        Calendar RecommendCal = null;
        try {
            RecomTime = simpleDateFormat.parse(String.valueOf(RecommendTime));
            RecommendCal = Calendar.getInstance();
            RecommendCal.setTime(RecomTime);
        } catch (ParseException e) {
            RecommendCal = null;
        }
        return RecommendCal;
    }

    /**
     * Cancels any pending ImageLoader task bound to image, so the owner can stop a load before the
     * row shows another item.
     */
    public void cancleImageLoad() {
        ImageLoader.getInstance().cancelDisplayTask(image);
    }
}
