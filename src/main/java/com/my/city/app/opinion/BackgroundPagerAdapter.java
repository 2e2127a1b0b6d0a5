package com.my.city.app.opinion;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.beans.OpinionBackground;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class BackgroundPagerAdapter extends PagerAdapter implements View.OnClickListener {



    /**
     * Tile size in pixels. It is the tile height; the width is this minus 2 minus three margins.
     */
    private int width;
    private List<OpinionBackground> backgrounds;

    /**
     * Gap in pixels between tiles. The first tile of a page has no left margin and the third has
     * no right margin.
     */
    private int margin = 5;
    /**
     * Tiles per page. getCount divides by the literal 3.0 instead of reading this field, so the
     * two must agree.
     */
    private int child = 3;
    private OpinionSubmission_view fragment;
    private LayoutInflater mInflater;
    /**
     * Sparse cache indexed by absolute list position; slots for tiles not yet built hold null.
     */
    private List<ImageView> imageViews;
    public BackgroundPagerAdapter(OpinionSubmission_view opinionSubmission_Fr,
                                                   List<OpinionBackground> backgrounds, int width) {
        fragment = opinionSubmission_Fr;
        this.backgrounds = backgrounds;
        mInflater = LayoutInflater.from(MainActivity.instance);
        this.width = width;
        imageViews = new ArrayList<>();
    }

    /**
     * Clears the tile cache because positions may now refer to different backgrounds; this method
     * does not call notifyDataSetChanged itself.
     */
    public void upDateArray(List<OpinionBackground> backgrounds){
        this.backgrounds = backgrounds;
         imageViews = new ArrayList<ImageView>();
    }

    @Override
    public int getCount() {
        // Rounds up so a partial last page still counts: 7 backgrounds give ceil(7/3.0) = 3 pages,
        // and an empty list gives 0.
        int count = (int) Math.ceil(backgrounds.size() / 3.0);
        return count ;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Holds because instantiateItem returns the page layout itself as the key object.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout linearLayout = new LinearLayout(fragment.getContext());

        for ( int i = 0; i< child ; i++ ){

            // Absolute list index of this tile; page 2, slot 1 maps to 1 + 3 * 2 = 7.
            int pos = i + child * position;


            // On the last page, slots past the end of the list are left out, so that page can hold
            // fewer than three tiles.
            if (pos < backgrounds.size()){
                ImageView view = (ImageView) mInflater.inflate(R.layout.lyt_opinion_issue_bg_item,
                        linearLayout, false);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();

                params.height = width ;
                // With width 100 and margin 5, the tile is 100 - 2 - 15 = 83 wide and 100 high.
                params.width = width - 2 - margin * 3;

                if (!backgrounds.get(pos).getUrl().equalsIgnoreCase("")){

                    String uri = backgrounds.get(pos).getUrl();
                    if(backgrounds.get(pos).isOffline())
                        uri = ("file://" + uri);
                    Picasso.with(MainActivity.instance).load(uri)
                            .placeholder(R.drawable.ic_launcher).into(view);


                }else {

                    // The fallback colour depends on the absolute position, not the slot.
                    // Positions 0, 1 and 2 get colours 1, 2 and 3, and every later position gets
                    // colour 1.
                    switch (pos){

                        case 0 :
                            view.setImageResource(R.drawable.opinion_color_1);
                            break;
                        case 1 :
                            view.setImageResource(R.drawable.opinion_color_2);
                            break;
                        case 2 :
                            view.setImageResource(R.drawable.opinion_color_3);
                            break;
                        default:
                            view.setImageResource(R.drawable.opinion_color_1);
                            break;

                    }

                }

                // Slot 0 drops its left margin and slot 2 its right margin, so the row sits flush
                // with the page edges; the default branch is not reached while child is 3.
                switch(i){
                    case 0:
                        params.setMargins(0, margin ,margin , margin);
                        break;
                    case 1:
                        params.setMargins(margin, margin , margin, margin);
                        break;
                    case 2:
                        params.setMargins(margin, margin ,0 , margin);
                        break;
                    default:
                        view.setPadding(5,5,5,5);
                        break ;
                }

                view.setLayoutParams(params);

                // Stores the position on the view so onClick and performSelection can recover it
                // from the view alone.
                view.setTag(R.string.positionTag,pos);
                view.setOnClickListener(this);

                // Pads with nulls so set(pos) stays in range, since pages may be built in any
                // order, e.g. page 2 before page 0.
                while (imageViews.size() <= pos)
                    imageViews.add(null);
                imageViews.set(pos, view);
                // Rebuilding a page that holds the selected background points the fragment's
                // selectedBackground at the new view.
                if (backgrounds.get(pos).isSelected())
                    fragment.selectedBackground = view;
                setSelector(pos , backgrounds.get(pos).isSelected());

                linearLayout.addView(view);
            }
        }



        container.addView(linearLayout);

        return linearLayout;
    }


    /**
     * Does nothing for a position whose tile has not been built. Otherwise it paints selected
     * tiles dark grey and unselected tiles light grey.
     */
    public  void setSelector( int pos , boolean isSelected ){
        if (imageViews.size() > pos && imageViews.get(pos) != null){
            if (isSelected)
                imageViews.get(pos).setBackgroundResource(R.drawable.rounded_trans_darkgrey_shape);
            else
                imageViews.get(pos).setBackgroundResource(R.drawable.rounded_light_grey_shape);
        }
    }

    /**
     * Tapping the selected tile deselects it. Tapping another tile while one is selected first
     * clears the old tile's flag and style, then selects the new one. With nothing selected, the
     * tapped tile is simply selected. In every case the fragment is told afterwards and the tapped
     * tile is restyled from its new flag.
     */
    private void performSelection(int pos , View v){
        if (fragment.selectedBackground != null){
            if (fragment.selectedBackground == v){
                fragment.selectedBackground = null;
                backgrounds.get(pos).setSelected(false);
            }else {

                try {
                    // Reads the previous selection's position back from its tag. If this throws,
                    // the old flag stays set, but the new selection still goes ahead.
                    int unSelPos = Integer.parseInt(fragment.selectedBackground.getTag(R.string.positionTag).toString());
                    backgrounds.get(unSelPos).setSelected(false);
                    setSelector(unSelPos , false);

                }catch(Exception e){

                }

                fragment.selectedBackground = v;
                backgrounds.get(pos).setSelected(true);
            }

        }else {
            fragment.selectedBackground = v;
            backgrounds.get(pos).setSelected(true);
        }

        fragment.backgroundSelected();
        setSelector(pos , backgrounds.get(pos).isSelected());
    }



    @Override
    public void onClick(View v) {

        try{



            // A view without a position tag throws here, and the click is ignored.
            int pos = Integer.parseInt(v.getTag(R.string.positionTag).toString());

            performSelection(pos,v);



        }catch(Exception e){

        }
    }


}
