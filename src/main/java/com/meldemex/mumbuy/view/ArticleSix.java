/*
 * Shows a product's price inside an article and opens the product's web detail page when the
 * detail text is tapped; setData supplies both the price and the product id that the tap uses.
 */
package com.meldemex.mumbuy.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.WebCommodityDetailActivity;
import com.meldemex.mumbuy.info.ArticleDetailInfo;

/**
 * 文章中的商品价格
 *
 */
public class ArticleSix extends BaseContent {

    private TextView price, detail;
    private Intent intent;
    private ArticleDetailInfo.ContentType info;

    public ArticleSix(BaseActivity activity) {
        super(activity, R.layout.view_article_six);
    }

    @Override
    public void findID() {
        price = (TextView) findViewById(R.id.price);
        detail = (TextView) findViewById(R.id.detail);
    }

    @Override
    public void Listener() {
        detail.setOnClickListener(this);

    }

    @Override
    public void InData() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.detail:
                intent = new Intent(activity, WebCommodityDetailActivity.class);
                // info is set only by setData, so a tap before setData throws
                // NullPointerException.
                intent.putExtra("id", info.CommodityId);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    public void setData(ArticleDetailInfo.ContentType content) {
        this.info = content;
        // The price string is appended to a fixed label without any formatting; the detail text
        // itself is not changed here.
        price.setText("价格：" + content.Price);

    }

}
