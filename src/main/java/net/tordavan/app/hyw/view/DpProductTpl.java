/*
 * Binds a product row. Name and intro go to the two text views, and the picture is loaded from the
 * server file folder by its pic name.
 */
package net.tordavan.app.hyw.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.bean.DpProductList;

public class DpProductTpl extends BaseTpl<DpProductList.DpProduct> {

    private ImageView pic_iv;

    private TextView title_tv, content_tv;

    public DpProductTpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DpProductTpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dp_item_product;
    }

    @Override
    public void setBean(DpProductList.DpProduct bean, int position) {

        // TextUtils.isEmpty covers both null and "", so a missing pic skips loading and leaves
        // pic_iv as it was.
        if (!TextUtils.isEmpty(bean.getPic())) {
            ac.imageLoader.displayImage("http://app.example/HOMEPRO/file/" + bean.getPic(), pic_iv);
        }

        title_tv.setText(bean.getName());
        content_tv.setText(bean.getIntro());

    }

    @Override
    protected void initView() {

        // setBean writes to these views, so this lookup must run before any bean is bound.
        pic_iv = (ImageView) findViewById(R.id.pic);
        title_tv = (TextView) findViewById(R.id.title);
        content_tv = (TextView) findViewById(R.id.content);

    }

}
