/*
 * Lists product comments from a ProductBrief array, one item_vgd_comment row per entry, showing
 * the author's head photo, nick, date, text and an optional strip of pictures. Every image loads
 * through ImageLoader at size 200 with the Fragment set via setFragment, which stays null until
 * set and returns to null after releaseItems.
 */
package com.bratatia.mzyx.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.image.ImageLoader;
import com.bratatia.mzyx.model.comment.ProductBrief;
import com.bratatia.mzyx.util.ArrayUtils;
import com.bratatia.mzyx.util.ViewUtils;

public class RvCommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced wholesale by addItems; null or empty gives zero items.
     */
    private ProductBrief[] vgdComments;
    private Fragment fragment;
    private Context mContext;

    public RvCommentsAdapter(Context context) {
        mContext = context;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vgd_comment, parent, false);
        return new RvCommentsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RvCommentsViewHolder _holder = (RvCommentsViewHolder) holder;
        // With no comments, nothing is bound and the row keeps its previous content.
        if (ArrayUtils.hasElements(vgdComments)) {
            ProductBrief comment = vgdComments[position];
            // A head photo URL that fails the string check falls back to the small default
            // portrait.
            if (ArrayUtils.isValidString(comment.getHeadPhoto())) {
                ImageLoader.loadResizedImage(getFragment(), comment.getHeadPhoto(), _holder.getHeaderView(), 200);
            } else {
                _holder.getHeaderView().setImageResource(R.drawable.default_head_portrait_small);
            }
            _holder.getNickView().setText(comment.getNick());
            _holder.getDateView().setText(comment.getCreated());
            _holder.getContentView().setText(comment.getContent());
            if (ArrayUtils.hasElements(comment.getPictures())) {
                ViewUtils.show(_holder.getPicOutView());
                // Old picture views are removed first because rows are reused; without this,
                // pictures from an earlier comment would pile up in this row.
                _holder.getPicsLayView().removeAllViews();
                for (int picIndex = 0; picIndex < comment.getPictures().length; picIndex++) {
                    String pic = comment.getPictures()[picIndex];
                    // Blank picture entries are skipped, so the number of pictures shown can be
                    // smaller than the pictures length.
                    if (ArrayUtils.isValidString(pic)) {
                        View view = View.inflate(mContext, R.layout.item_vgd_comment_pic, null);
                        ImageView imgView = (ImageView) view.findViewById(R.id.img_comment_pic);
                        ImageLoader.loadResizedImageWithPlaceholder(getFragment(), pic, imgView, 200);
                        _holder.getPicsLayView().addView(view);
                    }
                }
            } else {
                // Comments without pictures hide the whole picture area rather than leaving an
                // empty strip.
                ViewUtils.hide(_holder.getPicOutView());
            }
        }
    }

    /**
     * Keeps the passed array by reference and rebinds every row.
     */
    public void addItems(ProductBrief[] vgdComments) {
        this.vgdComments = vgdComments;
        notifyDataSetChanged();
    }

    /**
     * Clears the fragment and data without calling a notify method; getItemCount returns 0 from
     * then on.
     */
    public void releaseItems() {
        setFragment(null);
        vgdComments = null;
    }

    @Override
    public int getItemCount() {
        return ArrayUtils.hasElements(vgdComments) ? vgdComments.length : 0;
    }

    class RvCommentsViewHolder extends RecyclerView.ViewHolder {
        private ImageView headerView;
        private TextView nickView;
        private TextView dateView;
        private TextView contentView;
        private LinearLayout picsLayView;
        private View picOutView;

        public RvCommentsViewHolder(View view) {
            super(view);
            headerView = (ImageView) view.findViewById(R.id.img_comment_header);
            nickView = (TextView) view.findViewById(R.id.txt_comment_name);
            dateView = (TextView) view.findViewById(R.id.txt_comment_date);
            contentView = (TextView) view.findViewById(R.id.txt_comment_content);
            picOutView = view.findViewById(R.id.lay_comment_pics_out);
            picsLayView = (LinearLayout) view.findViewById(R.id.lay_comment_pics);
        }

        public ImageView getHeaderView() {
            return headerView;
        }

        public TextView getNickView() {
            return nickView;
        }

        public TextView getDateView() {
            return dateView;
        }

        public TextView getContentView() {
            return contentView;
        }

        public View getPicOutView() {
            return picOutView;
        }

        public LinearLayout getPicsLayView() {
            return picsLayView;
        }

    }
}
