/*
 * Shows the guide screens as pages of a PagedLayout placed in the guidePageLl container. onCreate
 * fills the image list, looks up the container and then builds the pages, so the container must be
 * found before showGuide adds the paged view to it.
 */
package com.draronia.abbus.bus;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.common.widget.PagedLayout;

import java.util.ArrayList;

public class GuidePageActivity extends BaseActivity {
    private LinearLayout pageContainer;
    private PagedLayout guideView;
    /**
     * Drawable resource ids, one per page, in display order.
     */
    private ArrayList<Integer> guideImages = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);
        addGuideImages();
        findContainer();
        showGuide();        
    }

    // 添加每一个引导页面的图片
    private void addGuideImages() {
        guideImages.add(R.drawable.page_guide_1);
        guideImages.add(R.drawable.page_guide_2);
        guideImages.add(R.drawable.page_guide_3);        
    }

    private void findContainer() {
        pageContainer = (LinearLayout) findViewById(R.id.guidePageLl);
    }

    // 将所有的页面添加到一个视图中
    private void showGuide() {
        guideView = new PagedLayout(this);        
        for (int i = 0; i < guideImages.size(); i++) {                
            ImageView imageView = new ImageView(this);
            // Each image is set as the view background rather than as its image source.
            imageView.setBackgroundResource(guideImages.get(i));            
            guideView.addView(imageView);
        }
        // The paged view is built in full before it is added to the container.
        pageContainer.addView(guideView);
    }

}
