/*
 * A TextView that does its own truncation with "..." and its own colouring. Any text change from
 * outside stores the full string and raises mNeedsEllipsize. The next onDraw then calls
 * updateEllipsizedText. That method measures the text with a StaticLayout built from the view's
 * paint, width and stored line spacing, and shortens the text until it plus "..." fits in
 * mMaxLines. applyColorSpans then colours the parts between the ReportData markers. The result is
 * set while mProgrammaticChange is raised, and listeners in mListeners hear only when the
 * ellipsized state flips.
 */
package com.draronia.abbus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.draronia.abbus.communityreport.ReportData;
import com.draronia.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 检测最大行数，超出时添加"..."，并根据mFullText中的标记对文字着色。
 */
public class HelpEllipsizingTextView extends TextView {
    
    
    /**
     * Every text change from outside overwrites this; the setText calls in updateEllipsizedText
     * leave it alone, so it keeps the unshortened text.
     */
    private String mFullText;

    // falgs
    private boolean mNeedsEllipsize;
    private boolean mIsEllipsized;
    /**
     * Raised only around the setText in updateEllipsizedText, so onTextChanged neither replaces
     * mFullText with the shortened text nor raises the flag again, which would rerun the pass on
     * every draw.
     */
    private boolean mProgrammaticChange;

    /**
     * Recorded in setLineSpacing so that createLayout measures lines with the same spacing the
     * view draws with.
     */
    private float mLineSpacingMultiplier = 1.0f;
    private float mLineSpacingExtra = 0.0f;
    /**
     * -1 means no line limit, and updateEllipsizedText then skips measuring entirely.
     */
    private int mMaxLines = -1;

    // observers
    private final List<EllipsizeListener> mListeners = new ArrayList<EllipsizeListener>();


    public HelpEllipsizingTextView(Context context) {
        super(context);
    }

    public HelpEllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HelpEllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface EllipsizeListener {
        void onEllipsizeChanged(boolean ellipsized);
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        mMaxLines = maxLines;
        // Changing the max lines or the text triggers a new ellipsizing pass.
        mNeedsEllipsize = true;
    }
    
    public int getMaxLine(){
        return mMaxLines;
    }

    public boolean isEllipsized() {
        return mIsEllipsized;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        mLineSpacingExtra = add;
        mLineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        // 忽略外部设置的省略方式，省略由本类自行处理
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        if (!mProgrammaticChange) {
            mFullText = text.toString();// 获得原始的文字
            mNeedsEllipsize = true;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The pass runs at draw time because createLayout needs getWidth(), which is only known
        // after layout.
        if (mNeedsEllipsize) {
            // Calls the superclass directly, since this class's own setEllipsize does nothing;
            // this clears the framework's built-in truncation so it doesn't cut the text a second
            // time.
            super.setEllipsize(null);
            updateEllipsizedText();
        }
        super.onDraw(canvas);
    }

    private void updateEllipsizedText() {
        int maxlines = getMaxLine();
        System.out.println("mFullText = " + mFullText);
        String text = mFullText;
        boolean ellipsized = false;
        if (maxlines != -1) {
            Layout layout = createLayout(text);
            if (layout.getLineCount() > maxlines) {
                // getLineEnd(maxlines - 1) is the offset just past the last allowed line; with
                // maxlines 2 and lines ending at 20 and 41, the first 41 characters are kept.
                String workingText = mFullText.substring(0, layout.getLineEnd(maxlines - 1)).trim();
                // Each pass drops two trailing characters and builds a new layout, until the text
                // with "..." appended fits within maxlines.
                while (createLayout(workingText+"...").getLineCount() > maxlines) {
                    workingText = workingText.substring(0, workingText.length() - 2);
                }
                System.out.println("workingText 1 = "+workingText);
                
                text = workingText+"..." ;
                System.out.println("workingText 2 = "+text);
                ellipsized = true;
            }
        }
        // Colours the possibly shortened text; a null result means the markers are incomplete, and
        // the plain text is set instead.
        SpannableStringBuilder mFullColorText =  applyColorSpans(text);
        // This replacement only matters for the plain-text branch, since applyColorSpans does its
        // own replacement on the coloured text.
        if (text.contains(ReportData.defaultMessages[1])){// 将第二个标记替换为"等"
            text = text.replace(ReportData.defaultMessages[1], "等");
        }
        System.out.println("text = "+mFullColorText);
        mProgrammaticChange = true;
        if (mFullColorText != null) {
            setText(mFullColorText);
        }else {
            setText(text);
        }
        mProgrammaticChange = false;
        mNeedsEllipsize = false;

        // Listeners are told only about a change of state, not about every pass.
        if (ellipsized != mIsEllipsized) {
            mIsEllipsized = ellipsized;
            for (EllipsizeListener listener : mListeners) {
                listener.onEllipsizeChanged(ellipsized);
            }
        }
    }
    
    
    /**
     * 根据文字中的标记位置对文字进行着色，并将第二个标记替换为"等"，mFullText中没有完整的三个标记时返回null
     * @param workingText
     */
    private SpannableStringBuilder applyColorSpans(String workingText){
        if ( !StringUtils.isBlank(workingText)){
            // Marker offsets come from workingText; all three markers must be present in
            // mFullText, otherwise null makes the caller set plain text.
            int startIndex = workingText.indexOf(ReportData.defaultMessages[0]);
            int midIndex = workingText.indexOf(ReportData.defaultMessages[1]);
            int endIndex = workingText.indexOf(ReportData.defaultMessages[2]);
            // The first marker is looked up in the shown text, but the other two only in
            // mFullText, so truncation may have cut them off while colouring still goes ahead.
            if (startIndex != -1 && mFullText.contains(ReportData.defaultMessages[1])
                    && mFullText.contains(ReportData.defaultMessages[2])) {
                // Replaces every occurrence of the second marker. Its first occurrence keeps the
                // index midIndex in shownText, so midIndex is still valid there.
                String shownText = workingText.replace(ReportData.defaultMessages[1], "等");
                SpannableStringBuilder builder = new SpannableStringBuilder(shownText);
                // midIndex is -1 when truncation removed the second marker from the shown text.
                if (midIndex == -1) {
                    // 第二个标记已不在文字内，着色到文字末尾
                    builder.setSpan(new ForegroundColorSpan(Color.BLACK), startIndex + ReportData.defaultMessages[0].length(),
                            shownText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    return builder;
                }else{
                    // 第一段颜色
                    builder.setSpan(new ForegroundColorSpan(Color.BLACK), startIndex + ReportData.defaultMessages[0].length(),
                            midIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    
                    // 第二段颜色，第三个标记在文字内时着色到该标记
                    if (endIndex != -1 && endIndex < workingText.length()) {
                        // Offsets after the replaced marker shift left by the length difference; a
                        // four-character marker replaced by the single "等" moves endIndex back by
                        // 3.
                        builder.setSpan(new ForegroundColorSpan(Color.BLACK), midIndex + "等".length(),
                                endIndex - (workingText.length() - shownText.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        return builder;
                    }else{
                        // 否则着色到文字末尾
                        builder.setSpan(new ForegroundColorSpan(Color.BLACK), midIndex + "等".length(),
                                shownText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        return builder;
                    }
                
                }   
            }
        }
        return null;
    }

    /**
     * Measures with the view's own paint and the width minus padding, so the line breaks match
     * what is drawn.
     */
    private Layout createLayout(String text) {
        return new StaticLayout(text, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, mLineSpacingMultiplier, mLineSpacingExtra, false);
    }

}
