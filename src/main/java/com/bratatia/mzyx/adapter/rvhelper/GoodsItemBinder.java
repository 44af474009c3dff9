/*
 * Fills one goods card from a Goods2: the first image, the sold-out overlay, a name and price
 * block chosen by goods type, and up to two keyword labels. Type 7 goods get a highlighted label
 * before the name and one of three price layouts picked by buy mode. Type 3 goods get an optional
 * rebate tag, a sales count and a plain price. Because holders are recycled, both branches reset
 * the visibility of the price layouts, and the keyword row is cleared before it is refilled.
 */
package com.bratatia.mzyx.adapter.rvhelper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.image.ImageLoader;
import com.bratatia.mzyx.model.Goods2;
import com.bratatia.mzyx.util.ArrayUtils;
import com.bratatia.mzyx.util.ViewUtils;

import java.util.regex.Pattern;

public class GoodsItemBinder {

    public static void bindGoods(final Goods2 goods, RecyclerGoodsViewHolder viewHolder, Context context, int imgSize) {
        if (goods != null) {
            if (goods.getImageUrls() != null) {
                // Only the first comma-separated URL is loaded; for "a.jpg,b.jpg" that is "a.jpg".
                ImageLoader.loadResizedImageWithPlaceholder(context, goods.getImageUrls().split(",", -1)[0],
                        viewHolder.getImgIndexMallTopPic(), imgSize);
            }

            // Stock of zero or below shows the sold-out overlay; the else branch hides it again
            // for a recycled holder.
            if (goods.getStock() <= 0) {
                viewHolder.getImgIndexMallTopPicSoldOut().setVisibility(View.VISIBLE);
            } else {
                viewHolder.getImgIndexMallTopPicSoldOut().setVisibility(View.GONE);
            }

            if (goods.getType() == 7) {
                final String goodsLabel = " 会员  ";
                final String goodsName = goodsLabel + goods.getName();

                viewHolder.getTxtProductName().setMaxEms(25);

                SpannableString spannableString = new SpannableString(goodsName);
                // The label is five characters long; the spans from 0 to 4 make the leading space,
                // the two characters and one space white on red, and the last space stays plain as
                // a gap before the name.
                spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
                        4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.red1)), 0,
                        4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                viewHolder.getTxtProductName().setText(spannableString);

                // The buy mode picks which of the three price layouts is visible; each case hides
                // the other two.
                switch (goods.getBuyMode()) {
                    case 1:
                        // 隐藏积分购买模式
                        ViewUtils.hideAll(viewHolder.getLayBuymode2(), viewHolder.getLayBuymode3());
          
                        // 显示一般购买模式
                        ViewUtils.show(viewHolder.getLayTaeBuymode1());
          
                        viewHolder.getTxtProductPrice().setText("￥" + ArrayUtils.trimTrailingZeros(goods.getPrice()));
                        viewHolder.getTxtMallTopSalesOrOgPrice().setText("￥" + ArrayUtils.trimTrailingZeros(goods.getOriginalPrice()));
          
                        // The type 3 branch clears this flag again, because the same TextView is
                        // reused across binds.
                        viewHolder.getTxtMallTopSalesOrOgPrice().getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线并加清晰
                        viewHolder.getTxtMallTopSalesOrOgPrice().getPaint().setAntiAlias(true);
                        break;
                    case 2:
                        // 隐藏一般购买模式
                        ViewUtils.hideAll(viewHolder.getLayTaeBuymode1(), viewHolder.getLayBuymode3());
          
                        // 显示积分购买模式
                        ViewUtils.show(viewHolder.getLayBuymode2());
          
                        viewHolder.getTxtPointPriceBuymode2().setText("" + goods.getPoints());
                        viewHolder.getTxtMallTopSalesOrOgPriceBuymode2().setText("￥" + ArrayUtils.trimTrailingZeros(goods.getOriginalPrice()));
          
                        viewHolder.getTxtMallTopSalesOrOgPriceBuymode2().getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        viewHolder.getTxtMallTopSalesOrOgPriceBuymode2().getPaint().setAntiAlias(true);
                        break;
                    case 3:
                        // 隐藏一般购买模式
                        ViewUtils.hideAll(viewHolder.getLayTaeBuymode1(), viewHolder.getLayBuymode2());
          
                        // 显示P+M的购买模式
                        ViewUtils.show(viewHolder.getLayBuymode3());
          
                        // The text is split at '+' into a money part and a points part, and each
                        // part is cut at its first '-'. For "12.5-15+300.0-400.0" the price is
                        // 12.5, and the points text "300.0" is cut at the dot to give 300. Text
                        // without '+', or with numbers that do not parse, throws; the search
                        // adapter catches that.
                        String goodsPrice = goods.getPointPriceText();
                        double price = Double.parseDouble(goodsPrice.split("\\+")[0].split("-")[0]);
                        int point = Integer.parseInt(goodsPrice.split("\\+")[1].split("-")[0].split("\\.")[0]);
          
                        viewHolder.getTxtPointPrice().setText("" + point);
                        viewHolder.getTxtMoneyPrice().setText("￥" + ArrayUtils.trimTrailingZeros(price + ""));
                        break;
          
                }
              } else if (goods.getType() == 3) {
                // Type 3 always uses the plain price layout.
                viewHolder.getLayTaeBuymode1().setVisibility(View.VISIBLE);
                viewHolder.getLayBuymode2().setVisibility(View.GONE);
                viewHolder.getLayBuymode3().setVisibility(View.GONE);
                
                String rebateText = goods.getRebateText();
                
                // 设置tag
                if (ArrayUtils.isValidString(rebateText)) {
                    viewHolder.getTxtProductName().setMaxEms(25);
                    
                    final int tagTextSize = (int) context.getResources().getDimension(R.dimen.recyclerview_product_sales_txtsize_10);
                    final String lableReturnProfit = " 返利 ";
                    SpannableStringBuilder ssb = new SpannableStringBuilder(lableReturnProfit);
                    ssb.setSpan(new ForegroundColorSpan(Color.WHITE), 0, lableReturnProfit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.red1)), 0, lableReturnProfit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new AbsoluteSizeSpan(tagTextSize), 0,  lableReturnProfit.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    
                    // p marks the first dot of the rebate text, or the end of the text when it has
                    // no dot.
                    int p = rebateText.indexOf(".");
                    if (p < 0) {
              	          p = rebateText.length();
                    }
                    
                    SpannableString ss = new SpannableString(rebateText);
                    final int nameTextSize = (int) viewHolder.getTxtProductName().getTextSize();
                    // The digits before and after the dot get the tag size, while the dot itself
                    // keeps the default size. For "5.20", p is 1, so the spans cover 0 to 1 and 2
                    // to 4. Without a dot the second span is skipped, because p equals the length.
                    ss.setSpan(new AbsoluteSizeSpan(tagTextSize), 0, p, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    if (p < ss.length()) {
              	          ss.setSpan(new AbsoluteSizeSpan(tagTextSize), p + 1, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red1)), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    
                    SpannableString ss2 = new SpannableString(goods.getName());
                    ss2.setSpan(new AbsoluteSizeSpan(nameTextSize), 0,  ss2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The literal "[返利]" is removed from the name. Rebuilding ss2 from the
                    // stripped text drops the earlier span, so only the size-13 span applies to
                    // the name.
                    final String lableRegular = Pattern.compile("\\[返利\\]").matcher(ss2.toString()).replaceAll("");
                    ss2 = new SpannableString(lableRegular);
                    final int prodTextSize = (int) context.getResources().getDimension(R.dimen.recyclerview_product_sales_txtsize_13);
                    ss2.setSpan(new AbsoluteSizeSpan(prodTextSize), 0,  ss2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    
                    // The result reads tag, rebate text, then name, all in one TextView.
                    ssb.append(ss).append(ss2);
                    viewHolder.getTxtProductName().setText(ssb);
                } else {
                        // Without a rebate text the name gets fewer ems and no tag.
                        viewHolder.getTxtProductName().setMaxEms(20);
                        viewHolder.getTxtProductName().setText(goods.getName());
                }
          
                int sales = goods.getSalesCount();
                // setFlags(0) clears a strikethrough left by a type 7 bind on a recycled holder.
                // It also clears anti-aliasing, which is why that is turned on again on the next
                // line.
                viewHolder.getTxtMallTopSalesOrOgPrice().getPaint().setFlags(0);
                viewHolder.getTxtMallTopSalesOrOgPrice().getPaint().setAntiAlias(true);
                // Below 10000 the raw count shows; 12345 becomes 1.2345 and formats as "1.2万人购买".
                if (sales < 10000) {
                  viewHolder.getTxtMallTopSalesOrOgPrice().setText(sales + "人购买");
                } else {
                  viewHolder.getTxtMallTopSalesOrOgPrice().setText(String.format("%.1f", sales / 10000D) + "万人购买");
                }
                viewHolder.getTxtProductPrice().setText("￥" + ArrayUtils.trimTrailingZeros(goods.getPrice()));
              }
            
            // Labels from a previous bind are removed first so they do not pile up.
            viewHolder.getLayMallTopKeyword().removeAllViews();
            // split drops trailing empty fields but keeps inner ones.
            String[] keyWords = goods.getKeywords().split(",");
            if (keyWords != null && keyWords.length > 0) {
              final int flagCount = 2;
              
              // At most two fields are looked at, and empty ones still use a slot, so "a,,b" shows
              // only "a".
              int labelCount = keyWords.length <= flagCount ? keyWords.length : flagCount;
              for (int i = 0; i < labelCount; i++) {
        	       if (keyWords[i].length() > 0) {
        	         // The label is inflated against the keyword row to get its layout params but
        	         // is not attached, since addView attaches it below.
        	         View labelView = LayoutInflater.from(context).inflate(R.layout.single_text, viewHolder.getLayMallTopKeyword(), false);
        	         TextView txtLabel = (TextView) labelView.findViewById(R.id.txt_goods_label);
        	         txtLabel.setVisibility(View.VISIBLE);
        	         txtLabel.setText(keyWords[i]); 
        	       
        	         viewHolder.getLayMallTopKeyword().addView(labelView);
        	       }
              }
            }
          }
        
    }

}
