/*
 * Renders one nearby bus line as a vertical stack of one to three station rows, with a route rail
 * of lines and icons painted to their left. Callers store the line with setData and an optional
 * keyword with setSearchKeyWord, then call refreshView. refreshView clears the old rows, picks one
 * ItemLayout variant from the comma-separated direction and remark strings and the keyword, and
 * lets that variant add TextViews. On every draw, dispatchDraw hands the canvas to the variant,
 * which reads the positions of the shared row fields to place the rail. Keyword hits are tinted
 * red and station-count suffixes gray.
 */
package com.draronia.abbus.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.communityreport.NearbyLineData;
import com.draronia.abbus.ui.UiHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NearByLineItemsPanel extends LinearLayout {

	private NearbyLineData lineData;

	/**
	 * Chosen by refreshView and null until the first refresh, so dispatchDraw paints no rail
	 * before then.
	 */
	private ItemLayout itemLayout;

	/**
	 * The row views are shared by all layouts and refreshView does not clear them, so after a
	 * refresh they may still point at rows from an earlier layout; each layout reads only the ones
	 * its own addViews created.
	 */
	private TextView currentStationView;

	private TextView nextStationView;

	private TextView endStationView;

	/**
	 * Stroke width of the rail in pixels, converted from 1dp in init.
	 */
	private int lineWidth;

	private String searchKeyWord;

	/**
	 * Decoded once when the class is initialized and shared by every panel instance, so the
	 * application instance must be available at that moment.
	 */
	private static Bitmap localStationIcon = BitmapFactory.decodeResource(
			AbbusApplication.getInstance().getResources(),
			R.drawable.icon_local_station);
	private static Bitmap nextStationIcon = BitmapFactory.decodeResource(
			AbbusApplication.getInstance().getResources(),
			R.drawable.icon_next_station);
	private static Bitmap endStationIcon = BitmapFactory.decodeResource(
			AbbusApplication.getInstance().getResources(),
			R.drawable.icon_end_station);

	public void setSearchKeyWord(String keyword) {
		searchKeyWord = keyword;
	}

	public NearByLineItemsPanel(Context context) {
		super(context);
		init();
	}

	public NearByLineItemsPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * The 30dp left padding leaves a gutter for the rail, which every layout draws at x = 15dp,
	 * the middle of that gutter.
	 */
	private void init() {
		lineWidth = UiHelper.dpToPx(getContext(), 1);
		setOrientation(VERTICAL);
		setPadding(UiHelper.dpToPx(getContext(), 30),
				UiHelper.dpToPx(getContext(), 5), 0,
				UiHelper.dpToPx(getContext(), 5));
	}

	public void setData(NearbyLineData data) {
		lineData = data;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first, so the rail and icons land on top of them and use their final
		// positions.
		super.dispatchDraw(canvas);
		if (itemLayout != null) {
			itemLayout.drawItem(canvas);
		}
	}

	/**
	 * Needs setData first, since choosing a layout reads lineData; rebuilding here is what makes
	 * new data or a new keyword show up.
	 */
	public void refreshView() {
		removeAllViews();
		itemLayout = createLayout();
		itemLayout.addViews();
	}

	/**
	 * The checks run in order and the first true one wins: a keyword in a middle remark entry, a
	 * keyword in the second-to-last remark entry, a three-part direction whose third part differs
	 * from the next station, one whose third part equals it, a two-part direction, and otherwise
	 * the current station alone. With no keyword, direction "A,B,C" and next station "C", the
	 * fourth check picks NextStationLayout.
	 */
	private ItemLayout createLayout() {
		return matchesMiddleStation() ? new MiddleStationLayout()
				: matchesMiddleWholeStation() ? new MiddleWholeStationLayout()
						: hasTwoStations() ? new NextStationDashedLayout()
								: isEndAtCurrentStation()  ? new NextStationLayout()
										: isEndAtOtherStation() ? new TerminalStationLayout()
												: new CurrentStationLayout();

	}

	private boolean isEndAtOtherStation() {
		// String.split drops trailing empty parts, so "A,B," also counts as two parts.
		String[] stationName = lineData.getDirection().split(",");
		return stationName.length == 2;
	}

	private boolean isEndAtCurrentStation() {
		String[] stationName = lineData.getDirection().split(",");
		return stationName.length == 3 && stationName[2].equals(lineData.getNextStation());
	}

	private boolean hasTwoStations() {
		String[] stationName = lineData.getDirection().split(",");
		return stationName.length == 3 && !stationName[2].equals(lineData.getNextStation());
	}

	/**
	 * Needs at least five remark parts and scans only indices 2 through length-3, skipping the
	 * first two and last two entries. With six parts, indices 2 and 3 are tested, and the first
	 * entry containing the keyword returns true.
	 */
	private boolean matchesMiddleStation() {
		if (!hasSearchKeyWord()) {
			return false;
		}
		String[] stationName = lineData.getRemark().split(",");
		if (stationName.length < 5) {
			return false;
		}
		for (int i = 2; i <= stationName.length - 3; i++) {
			if (stationName[i].contains(searchKeyWord)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Tests only the entry just before the last and needs four or more parts; with five parts that
	 * is index 3. It runs after matchesMiddleStation, so it decides only when no middle entry
	 * matched.
	 */
	private boolean matchesMiddleWholeStation() {
		if (!hasSearchKeyWord()) {
			return false;
		}
		String [] stationName = lineData.getRemark().split(",");
		if(stationName.length < 4){
			return false;
		}
		if(stationName[stationName.length-2].contains(searchKeyWord)){
			return true;
		}
		return false;
	}

	/**
	 * A keyword made only of whitespace counts as absent, so it never triggers the keyword
	 * layouts.
	 */
	private boolean hasSearchKeyWord() {
		return !TextUtils.isEmpty(searchKeyWord)
				&& !TextUtils.isEmpty(searchKeyWord.trim());
	}

	/**
	 * The text is the start station followed by a current-station marker, the value of getTerminal
	 * and a metre unit; that suffix is passed as the part to gray.
	 */
	private void addCurrentStationView() {
		currentStationView = new TextView(getContext());
		currentStationView.setTextSize(16);
		StringBuffer sb = new StringBuffer();
		sb.append(lineData.startStation);
		String stationInfo = "(当前) | " + lineData.getTerminal() + "米";				
		sb.append(stationInfo);
		setStationText(currentStationView, sb.toString(),lineData.startStation, stationInfo);
		LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		addView(currentStationView, layoutParams);
	}

	/**
	 * The last row shows lineData.getNextStation(). The station-count suffix is added only when
	 * the keyword is non-blank and contained in that name; the count is the number of remark parts
	 * minus one, so remark "A,B,C,D" gives 3.
	 */
	private void addEndStationView() {
		endStationView = new TextView(getContext());
		endStationView.setTextSize(16);
		StringBuffer sb = new StringBuffer();
		sb.append(lineData.getNextStation());
		String stationInfo = null;
		if (!TextUtils.isEmpty(searchKeyWord)
				&& !TextUtils.isEmpty(searchKeyWord.trim())) {
			if (lineData.getNextStation().contains(searchKeyWord)) {
				int stationCount = lineData.getRemark().split(",").length - 1;
				stationInfo = "(经" + stationCount + "站)";
				sb.append(stationInfo);
			}
		}
		setStationText(endStationView, sb.toString(), lineData.getNextStation(),stationInfo);
		LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = UiHelper.dpToPx(getContext(), 10);
		addView(endStationView, layoutParams);
	}

	/**
	 * Shows the second direction part; a keyword hit there adds a fixed one-station suffix.
	 */
	private void addNextStationView() {
		nextStationView = new TextView(getContext());
		nextStationView.setTextSize(16);
		StringBuffer sb = new StringBuffer();
		String stationName = getNextStationName();
		sb.append(stationName);
		String stationInfo = null;
		if (!TextUtils.isEmpty(searchKeyWord)
				&& !TextUtils.isEmpty(searchKeyWord.trim())) {
			if (stationName.contains(searchKeyWord)) {
				stationInfo = "(经1站)";
				sb.append(stationInfo);
			}
		}
		setStationText(nextStationView, sb.toString(), stationName,stationInfo);
		LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = UiHelper.dpToPx(getContext(), 10);
		addView(nextStationView, layoutParams);

	}
	/**
	 * Used only by MiddleStationLayout, which is chosen only after matchesMiddleStation succeeded
	 * with the same scan, so the pair is filled here. The count shown is the matched remark index:
	 * remark "S,X,Foo,Y,Z" with keyword "Foo" matches index 2 and shows two stations.
	 */
	private void addMiddleStationView() {
		nextStationView = new TextView(getContext());
		nextStationView.setTextSize(16);
		StringBuffer sb = new StringBuffer();
		String[] stationName = getMiddleStationName();
		sb.append(stationName[0]);
		String stationInfo ="(经" + stationName[1] + "站)";
		sb.append(stationInfo);
		setStationText(nextStationView, sb.toString(), stationName[0],stationInfo);
		LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = UiHelper.dpToPx(getContext(), 10);
		addView(nextStationView, layoutParams);
	}
	/**
	 * Works like the middle-station row but for the entry before the last remark part; with five
	 * parts the count shown is 3.
	 */
	private void addMiddleWholeStationView() {
		nextStationView = new TextView(getContext());
		nextStationView.setTextSize(16);
		StringBuffer sb = new StringBuffer();
		String[] stationName = getMiddleWholeStationName();
		sb.append(stationName[0]);
		String stationInfo ="(经" + stationName[1] + "站)";
		sb.append(stationInfo);
		setStationText(nextStationView, sb.toString(), stationName[0],stationInfo);
		LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = UiHelper.dpToPx(getContext(), 10);
		addView(nextStationView, layoutParams);
	}

	/**
	 * stay is the suffix to gray, from its first occurrence to the end. When the station name
	 * contains the keyword and a suffix exists, highlightText also colors keyword hits red;
	 * otherwise the suffix alone is grayed, or plain text is set when there is no suffix.
	 */
	private void setStationText(TextView tv, String srcContent, String stationName, String stay) {
		if (!TextUtils.isEmpty(searchKeyWord)&&!TextUtils.isEmpty(stationName)&&stationName.contains(searchKeyWord)) {
			if (stay != null) {//添加站数和高亮
				highlightText(tv, android.graphics.Color.RED, srcContent, new String[]{searchKeyWord,stay});
				
			}
		}else{
			if (stay != null) {//只添加站数
				SpannableString foregroundColorSpan = new SpannableString(srcContent);
				int stayPos = srcContent.indexOf(stay);
				foregroundColorSpan.setSpan(new ForegroundColorSpan(android.graphics.Color.GRAY), 
						stayPos, srcContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv.setText(foregroundColorSpan);
			}else{
				tv.setText(srcContent);
			}
		}
	}

	/**
	 * Returns an empty string instead of failing when the direction has fewer than two parts.
	 */
	private String getNextStationName() {
		String[] stationName = lineData.getDirection().split(",");
		return stationName.length > 1 ? stationName[1] : "";
	}
	
	/**
	 * Returns the matching entry and its index as a string; both stay null when the remark is too
	 * short or nothing matches.
	 */
	private String[] getMiddleStationName(){
		String[] sn = new String[2];
		String[] stationName = lineData.getRemark().split(",");
		if (stationName.length < 5) {
			return sn;
		}
		for (int i = 2; i <= stationName.length - 3; i++) {
			if (stationName[i].contains(searchKeyWord)) {
				sn[0] = stationName[i];
				sn[1] =i+ "";
				return sn;
			}
		}
		return sn;
	}
	/**
	 * Returns the entry before the last and its index, length-2, as a string; both stay null when
	 * there are fewer than four parts or the entry lacks the keyword.
	 */
	private String[] getMiddleWholeStationName(){
		String[] sn = new String[2];
		String[] stationName = lineData.getRemark().split(",");
		if(stationName.length < 4){
			return sn;
		}
		if(stationName[stationName.length-2].contains(searchKeyWord)){
			sn[0] = stationName[stationName.length-2];
			sn[1] =(stationName.length-2)+  "";
			return sn;
		}
		return sn;
	}
	
	/**
	 * Pattern.quote makes the keyword match literally, so characters like '(' or '.' are not read
	 * as regex syntax. Every occurrence is tinted red, then the second string, if given, is grayed
	 * from its first index to the end. For "Foo Road(经2站)" with keyword "Foo", characters 0 to 2
	 * turn red and index 8 onward turns gray.
	 */
	public void highlightText(TextView tv, int color, String srcString, String[] matchStrings){
		String match = matchStrings[0];
	    Pattern p = Pattern.compile(Pattern.quote(match));
        SpannableString s = new SpannableString(srcString);
        Matcher m = p.matcher(s);
       
        while(m.find()) {
            int start = m.start();
            int end = m.end();
            s.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if(matchStrings.length>1){
	        int stayPos = srcString.indexOf(matchStrings[1]);
			s.setSpan(new ForegroundColorSpan(android.graphics.Color.GRAY), 
					stayPos, srcString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(s);
	}
	/**
	 * addViews runs once per refresh to build the rows; drawItem runs on each draw and reads those
	 * rows' tops and heights, so it relies on them having been laid out.
	 */
	private interface ItemLayout {
		void addViews();
		void drawItem(Canvas canvas);
	}
	private class CurrentStationLayout implements ItemLayout {

		@Override
		public void addViews() {
			addCurrentStationView();
		}
		@Override
		public void drawItem(Canvas canvas) {
			// save and restore are paired on every path, including the early return when a needed
			// row is missing.
			canvas.save();
			if (currentStationView == null) {
				canvas.restore();
				return;
			}
			// A row's center y is its top plus half its height in panel coordinates, which match
			// the canvas passed to dispatchDraw; x is the middle of the padding gutter.
			float x = UiHelper.dpToPx(getContext(), 15);
			float y = currentStationView.getTop()
					+ currentStationView.getHeight() / 2;
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStrokeWidth(lineWidth);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(android.graphics.Color.GRAY);

			// With a single row there is no rail line, only the current-station icon.
			canvas.drawBitmap(localStationIcon, x - localStationIcon.getWidth()
					/ 2, y - localStationIcon.getHeight() / 2, paint);

			canvas.restore();
		}
	}
	/**
	 * Three rows: a solid segment from the current station to the next one, then a dashed segment
	 * from the next station to the end.
	 */
	private class NextStationDashedLayout implements ItemLayout {

		@Override
		public void addViews() {
			addCurrentStationView();
			addNextStationView();
			addEndStationView();
		}

		@Override
		public void drawItem(Canvas canvas) {
			canvas.save();
			if (currentStationView == null || nextStationView == null
					|| endStationView == null) {
				canvas.restore();
				return;
			}
			float x = UiHelper.dpToPx(getContext(), 15);
			float y1 = currentStationView.getTop()
					+ currentStationView.getHeight() / 2;
			float y2 = nextStationView.getTop() + nextStationView.getHeight()
					/ 2;
			float y3 = endStationView.getTop() + endStationView.getHeight() / 2;
			float y0 = (y2 + y3) / 2;

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStrokeWidth(lineWidth);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(android.graphics.Color.GRAY);

			canvas.drawLine(x, y1, x, y2, paint);

			// A 3px dash and a 3px gap with phase 1, set after the solid segment so that only the
			// second line is dashed.
			paint.setPathEffect(new DashPathEffect(new float[] { 3, 3, 3, 3 }, 1));
			canvas.drawLine(x, y2, x, y3, paint);

			// Icons are drawn after the lines so they cover the line ends at each row center.
			canvas.drawBitmap(localStationIcon, x - localStationIcon.getWidth()
					/ 2, y1 - localStationIcon.getHeight() / 2, paint);
			canvas.drawBitmap(nextStationIcon, x - nextStationIcon.getWidth()
					/ 2, y2 - nextStationIcon.getHeight() / 2, paint);

			canvas.drawBitmap(endStationIcon, x - endStationIcon.getWidth() / 2,
					y3 - endStationIcon.getHeight() / 2, paint);

			canvas.restore();
		}
	}
	/**
	 * Three rows joined by a single dashed line from current to end, with the matched middle
	 * station's icon on it.
	 */
	private class MiddleStationLayout implements ItemLayout {

		@Override
		public void addViews() {
			addCurrentStationView();
			addMiddleStationView();
			addEndStationView();
		}
		@Override
		public void drawItem(Canvas canvas) {
			canvas.save();
			if (currentStationView == null || nextStationView == null
					|| endStationView == null) {
				canvas.restore();
				return;
			}
			float x = UiHelper.dpToPx(getContext(), 15);
			float y1 = currentStationView.getTop()
					+ currentStationView.getHeight() / 2;
			float y2 = nextStationView.getTop() + nextStationView.getHeight()
					/ 2;
			float y3 = endStationView.getTop() + endStationView.getHeight() / 2;

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStrokeWidth(lineWidth);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(android.graphics.Color.GRAY);

			paint.setPathEffect(new DashPathEffect(new float[] { 3, 3, 3, 3 }, 1));
			canvas.drawLine(x, y1, x, y3, paint);

			canvas.drawBitmap(localStationIcon, x - localStationIcon.getWidth()
					/ 2, y1 - localStationIcon.getHeight() / 2, paint);
			canvas.drawBitmap(nextStationIcon, x - nextStationIcon.getWidth()
					/ 2, y2 - nextStationIcon.getHeight() / 2, paint);
			canvas.drawBitmap(endStationIcon, x - endStationIcon.getWidth() / 2,
					y3 - endStationIcon.getHeight() / 2, paint);

			canvas.restore();
		}
	}
	/**
	 * Dashed from the current station to the matched entry, then solid to the end.
	 */
	private class MiddleWholeStationLayout implements ItemLayout {

		@Override
		public void addViews() {
			addCurrentStationView();
			addMiddleWholeStationView();
			addEndStationView();
		}
		@Override
		public void drawItem(Canvas canvas) {
			canvas.save();
			if (currentStationView == null || nextStationView == null
					|| endStationView == null) {
				canvas.restore();
				return;
			}
			float x = UiHelper.dpToPx(getContext(), 15);
			float y1 = currentStationView.getTop()
					+ currentStationView.getHeight() / 2;
			float y2 = nextStationView.getTop() + nextStationView.getHeight()
					/ 2;
			float y3 = endStationView.getTop() + endStationView.getHeight() / 2;
			
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStrokeWidth(lineWidth);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(android.graphics.Color.GRAY);
			
			paint.setPathEffect(new DashPathEffect(new float[] { 3, 3, 3, 3 }, 1));
			canvas.drawLine(x, y1, x, y2, paint);
			// Clearing the path effect is what makes the second segment solid.
			paint.setPathEffect(null);
			canvas.drawLine(x, y2, x, y3, paint);
			
			canvas.drawBitmap(localStationIcon, x - localStationIcon.getWidth()
					/ 2, y1 - localStationIcon.getHeight() / 2, paint);
			canvas.drawBitmap(nextStationIcon, x - nextStationIcon.getWidth()
					/ 2, y2 - nextStationIcon.getHeight() / 2, paint);
			canvas.drawBitmap(endStationIcon, x - endStationIcon.getWidth() / 2,
					y3 - endStationIcon.getHeight() / 2, paint);
			
			canvas.restore();
		}
	}

	/**
	 * Two rows, the current station and the last row, joined by one solid line.
	 */
	private class TerminalStationLayout implements ItemLayout {

		@Override
		public void addViews() {
			addCurrentStationView();
			addEndStationView();
		}

		@Override
		public void drawItem(Canvas canvas) {
			canvas.save();
			if (currentStationView == null || endStationView == null) {
				canvas.restore();
				return;
			}
			float x = UiHelper.dpToPx(getContext(), 15);
			float y1 = currentStationView.getTop()
					+ currentStationView.getHeight() / 2;
			float y3 = endStationView.getTop() + endStationView.getHeight() / 2;

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStrokeWidth(lineWidth);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(android.graphics.Color.GRAY);

			canvas.drawLine(x, y1, x, y3, paint);

			canvas.drawBitmap(localStationIcon, x - localStationIcon.getWidth()
					/ 2, y1 - localStationIcon.getHeight() / 2, paint);

			canvas.drawBitmap(endStationIcon, x - endStationIcon.getWidth() / 2,
					y3 - endStationIcon.getHeight() / 2, paint);

			canvas.restore();
		}

	}

	/**
	 * Three rows joined by two solid segments, from current to next and from next to end.
	 */
	private class NextStationLayout implements ItemLayout {

		@Override
		public void addViews() {
			addCurrentStationView();
			addNextStationView();
			addEndStationView();
		}

		@Override
		public void drawItem(Canvas canvas) {
			canvas.save();
			if (currentStationView == null || nextStationView == null
					|| endStationView == null) {
				canvas.restore();
				return;
			}
			float x = UiHelper.dpToPx(getContext(), 15);
			float y1 = currentStationView.getTop()
					+ currentStationView.getHeight() / 2;
			float y2 = nextStationView.getTop() + nextStationView.getHeight()
					/ 2;
			float y3 = endStationView.getTop() + endStationView.getHeight() / 2;
			float y0 = (y2 + y3) / 2;

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStrokeWidth(lineWidth);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(android.graphics.Color.GRAY);
			
			canvas.drawLine(x, y1, x, y2, paint);

			canvas.drawLine(x, y2, x, y3, paint);

			canvas.drawBitmap(localStationIcon, x - localStationIcon.getWidth()
					/ 2, y1 - localStationIcon.getHeight() / 2, paint);
			canvas.drawBitmap(nextStationIcon, x - nextStationIcon.getWidth()
					/ 2, y2 - nextStationIcon.getHeight() / 2, paint);

			canvas.drawBitmap(endStationIcon, x - endStationIcon.getWidth() / 2,
					y3 - endStationIcon.getHeight() / 2, paint);

			canvas.restore();
		}
	}

}
