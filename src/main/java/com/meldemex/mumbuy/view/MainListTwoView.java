/*
 * Binds one MainInfo.Commoditises item into the view_main_list_two cell: image, current and
 * struck-through old price, sale badge, discount badge, favorite heart and an optional selection
 * checkbox. setData stores the item and its list position, then disaData fills the widgets; InData
 * must run before that because disaData uses the listener and options it creates. A tap on
 * love_layout sends an AddAsFavorite or DelAsFavorite request through the shared
 * Constants.httpClient and, on success, flips info.IsFavorite and reports the position through
 * LoveBack. A tap on select_layout toggles info.isSelect, updates the checkbox icon and reports
 * the CommodityId through SelectItem.
 */
package com.meldemex.mumbuy.view;

import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.info.BaseBean;
import com.meldemex.mumbuy.info.MainInfo;
import com.meldemex.mumbuy.info.NullInfo;
import com.meldemex.mumbuy.listener.MyMainFirstDisplayListener;
import com.meldemex.mumbuy.rewriteview.FillWidthCropImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;

public class MainListTwoView extends BaseContent {

    /**
     * Clicks and favorite responses change fields on this object directly, so the caller's list
     * entry shows the new favorite and selection state after a rebind.
     */
    private MainInfo.Commoditises info;

    private ImageView shop_image, love_image, select_icon;
    private FillWidthCropImageView image;
    private TextView discount, new_price, old_price;
    private RelativeLayout discount_layout, discount_layout2, select_layout;
    private LinearLayout love_layout, shop_layout, price_layout;

    /**
     * Notified only after a favorite request succeeds; while it is null, a successful response
     * still shows its toast but leaves info.IsFavorite unchanged.
     */
    public LoveBack loveBack;
    /**
     * Set by both setData overloads and passed back through LoveBack.Love, so the owner can
     * refresh just that entry.
     */
    private int position;

    /**
     * Receives the CommodityId after each checkbox toggle; a null value just skips the
     * notification.
     */
    public SelectItem select;

    private MyMainFirstDisplayListener listener;
    private DisplayImageOptions options;

    private int width;

    public MainListTwoView(BaseActivity activity) {
        super(activity, R.layout.view_main_list_two);
    }

    @Override
    public void findID() {
        image = (FillWidthCropImageView) findViewById(R.id.image);
        discount = (TextView) findViewById(R.id.discount);
        discount_layout = (RelativeLayout) findViewById(R.id.discount_layout);
        old_price = (TextView) findViewById(R.id.old_price);
        new_price = (TextView) findViewById(R.id.new_price);
        discount_layout2 = (RelativeLayout) findViewById(R.id.discount_layout2);
        love_layout = (LinearLayout) findViewById(R.id.love_layout);
        love_image = (ImageView) findViewById(R.id.love_image);
        shop_layout = (LinearLayout) findViewById(R.id.shop_layout);
        shop_image = (ImageView) findViewById(R.id.shop_image);
        price_layout = (LinearLayout) findViewById(R.id.price_layout);

        select_layout = (RelativeLayout) findViewById(R.id.select_layout);
        select_icon = (ImageView) findViewById(R.id.select_icon);
    }

    @Override
    public void Listener() {
        // Both targets go to onClick below, which first calls the BaseContent onClick.
        love_layout.setOnClickListener(this);
        select_layout.setOnClickListener(this);
    }

    @Override
    public void InData() {
        listener = new MyMainFirstDisplayListener();
        old_price.getPaint().setFlags(old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
        options = tool.GetDisPlayOptions2(R.drawable.floor_small);
    }

    public void setData(MainInfo.Commoditises info, int position) {
        this.info = info;
        this.position = position;
        disaData(info);
    }

    /**
     * isSelect decides whether the checkbox area appears at all, while the item's own isSelect
     * flag picks the checked or unchecked icon.
     */
    public void setData(MainInfo.Commoditises info, String TitleStyle, int position, boolean isSelect) {
        this.info = info;
        this.position = position;
        if (isSelect) {
            select_layout.setVisibility(View.VISIBLE);
        } else {
            select_layout.setVisibility(View.GONE);
        }
        if (info.isSelect) {
            select_icon.setImageResource(R.drawable.selected_icon);
        } else {
            select_icon.setImageResource(R.drawable.select_icon);
        }
        disaData(info);
    }

    private void disaData(MainInfo.Commoditises info) {
        listener.setImgori(info.Imgori);
        ImageLoader.getInstance().displayImage(info.Image, image, options, listener);
        // Unlike the current price, the old price carries two spaces after the currency sign.
        old_price.setText("\uffe5  " + info.OriginalPrice);
        discount_layout2.setVisibility(View.GONE);

        // With a nonzero priceLast, the sale price and discount_layout2 appear only while
        // ExpirationDate is still in the future; otherwise Price is shown.
        if (info.priceLast != 0) {
            Calendar localTime = Calendar.getInstance();
            Calendar serverTime = disposeDate(info.ExpirationDate);

            if (serverTime != null && serverTime.after(localTime)) {
                // 处于限时抢购活动期间
                new_price.setText("\uffe5" + info.priceLast);
                discount_layout2.setVisibility(View.VISIBLE);
            } else {
                new_price.setText("\uffe5" + info.Price);
            }
        } else {
            new_price.setText("\uffe5" + info.Price);
        }

        // Parsed the same way as in the other list views: "0.85" scales to about 8.5, exactly 1
        // hides the badge, and a null or non-numeric string throws.
        double disNum = Double.valueOf(info.Discount);
        discount.setText(tool.BigDecimalDouble(disNum * 10, 1) + "\u6298");
        if (disNum == 1) {
            discount_layout.setVisibility(View.GONE);
        } else {
            discount_layout.setVisibility(View.VISIBLE);
        }

        // Only IsFavorite "0" shows the empty heart; any other value, null included, shows
        // love_hit, and the constant-first equals keeps null from throwing.
        if ("0".equals(info.IsFavorite)) {
            love_image.setImageResource(R.drawable.love);
        } else {
            love_image.setImageResource(R.drawable.love_hit);
        }
    }

    // 日期处理
    private Calendar disposeDate(long RecommendTime) {
        // Same yyyyMMddHHmmss parsing as the other list views, but the ParseException is printed
        // before null is returned.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date RecomTime;
        Calendar RecommendCal = null;
        try {
            RecomTime = simpleDateFormat.parse(String.valueOf(RecommendTime));
            RecommendCal = Calendar.getInstance();
            RecommendCal.setTime(RecomTime);
        } catch (ParseException e) {
            e.printStackTrace();
            RecommendCal = null;
        }
        return RecommendCal;
    }

    /**
     * Lets the owner stop a pending load on image before the cell is bound to another item.
     */
    public void cancleImageLoad() {
        ImageLoader.getInstance().cancelDisplayTask(image);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.love_layout:
                // A request is sent only when tool.IsLoginFavourite(activity) returns true; the
                // current IsFavorite value picks adding ("0") or deleting (anything else).
                if (tool.IsLoginFavourite(activity)) {
                    if ("0".equals(info.IsFavorite)) {
                        // 加入收藏
                        AddAsFavorite(info.CommodityId);
                    } else {
                        DelAsFavorite(info.CommodityId);
                    }
                }
                break;
            case R.id.select_layout:
                // The flag is flipped before notifying, so the owner already sees the new state
                // when Select is called, and the icon is updated here without a full rebind.
                info.isSelect = !info.isSelect;
                if (select != null) {
                    select.Select(info.CommodityId);
                }
                if (info.isSelect) {
                    select_icon.setImageResource(R.drawable.selected_icon);
                } else {
                    select_icon.setImageResource(R.drawable.select_icon);
                }
                break;

            default:
                break;
        }
    }

    public void setLoveBack(LoveBack loveBack) {
        this.loveBack = loveBack;
    }

    /**
     * Lets the owner react to favorite changes; Love receives the position stored by setData.
     */
    public interface LoveBack {
        public void Love(int position);

        public void LongClick();
    }

    public void setSelectItem(SelectItem select) {
        this.select = select;
    }

    /**
     * Lets the owner track selected items by CommodityId.
     */
    public interface SelectItem {
        public void Select(String CommodityId);
    }

    // 加入收藏
    private void AddAsFavorite(String CommodityId) {
        // Sends a GET to DATA_PORT plus "AddAsFavorite" with the commodity id and the user_id
        // shared value; the body is parsed into BaseBean<NullInfo>, and tool.IsTrue decides
        // success.
        RequestParams params = new RequestParams();
        params.put("CommodityId", CommodityId);
        params.put("UserId", tool.getShareValue("user_id"));
        Constants.httpClient.get(Constants.DATA_PORT + "AddAsFavorite", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        Log.e("TAG", "\u6536\u85cf=" + new String(arg2));
                        BaseBean<NullInfo> body = tool.CreateJsonObject(NullInfo.class, new String(arg2));
                        if (tool.IsTrue(body)) {
                            tool.ShowToast("\u6536\u85cf\u6210\u529f");
                            if (loveBack != null) {
                                // Marking the item as a favorite makes the next tap on the heart
                                // send DelAsFavorite.
                                info.IsFavorite = "1";
                                loveBack.Love(position);
                            }
                        } else {
                            tool.ShowToast("\u6536\u85cf\u5931\u8d25");
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                        tool.ShowToast("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
                    }
                });
    }

    /**
     * Mirrors AddAsFavorite against the DelAsFavorite endpoint with the same two parameters; on
     * success it sets IsFavorite to "0", so the next tap adds again.
     */
    private void DelAsFavorite(String CommodityId) {
        RequestParams params = new RequestParams();
        params.put("CommodityId", CommodityId);
        params.put("UserId", tool.getShareValue("user_id"));
        Constants.httpClient.get(Constants.DATA_PORT + "DelAsFavorite", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        Log.e("TAG", "\u6536\u85cf=" + new String(arg2));
                        BaseBean<NullInfo> body = tool.CreateJsonObject(NullInfo.class, new String(arg2));
                        if (tool.IsTrue(body)) {
                            tool.ShowToast("\u53d6\u6d88\u6536\u85cf\u6210\u529f");
                            if (loveBack != null) {
                                // Resetting to "0" brings back the empty heart when the owner
                                // rebinds the position it receives from Love.
                                info.IsFavorite = "0";
                                loveBack.Love(position);
                            }
                        } else {
                            tool.ShowToast("\u6536\u85cf\u5931\u8d25");
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                        tool.ShowToast("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
                    }
                });
    }
}
