// Stand-in for the Baidu map SDK's MapView: a plain View that draws what its BaiduMap records (lines, markers, the device position) and passes taps on markers to the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends View {
	private static final int BUTTON_SIZE = 64;

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean zoomControls = true;
	private boolean resumed;
	private boolean destroyed;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
		zoomControls = show;
		invalidate();
	}

	public void onResume() {
		resumed = true;
	}

	public void onPause() {
		resumed = false;
	}

	/** The map is emptied and draws nothing more. */
	public void onDestroy() {
		resumed = false;
		destroyed = true;
		map.clear();
	}

	public boolean isResumed() {
		return resumed;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only a flat background colour is drawn, with no map tiles, unlike the Baidu MapView,
		// which renders the map itself.
		canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE6));
		if (destroyed) {
			return;
		}
		Projection projection = map.getProjection();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
		for (Overlay o : map.getOverlays()) {
			if (o instanceof Polyline) {
				List<LatLng> points = ((Polyline) o).getPoints();
				Path path = new Path();
				for (int i = 0; i < points.size(); i++) {
					Point p = projection.toScreenLocation(points.get(i));
					if (i == 0) {
						path.moveTo(p.x, p.y);
					} else {
						path.lineTo(p.x, p.y);
					}
				}
				paint.setColor(((Polyline) o).getColor());
				canvas.drawPath(path, paint);
			}
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(24);
		for (Overlay o : map.getOverlays()) {
			if (o instanceof Marker && ((Marker) o).getPosition() != null) {
				Point p = projection.toScreenLocation(((Marker) o).getPosition());
				paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
				canvas.drawCircle(p.x, p.y, 10, paint);
				if (((Marker) o).getTitle() != null) {
					paint.setColor(Color.rgb(0x33, 0x33, 0x33));
					canvas.drawText(((Marker) o).getTitle(), p.x + 14, p.y + 8, paint);
				}
			}
		}
		// Only a fixed dot is drawn here and the data's accuracy and direction are ignored,
		// whereas the Baidu map can show an accuracy circle and heading.
		MyLocationData data = map.getMyLocationData();
		if (map.isMyLocationEnabled() && data != null) {
			Point p = projection.toScreenLocation(new LatLng(data.latitude, data.longitude));
			paint.setColor(Color.WHITE);
			canvas.drawCircle(p.x, p.y, 14, paint);
			paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
			canvas.drawCircle(p.x, p.y, 10, paint);
		}
		if (zoomControls) {
			drawButton(canvas, zoomInTop(), "+");
			drawButton(canvas, zoomInTop() + BUTTON_SIZE, "-");
		}
	}

	private void drawButton(Canvas canvas, int top, String label) {
		int left = getWidth() - BUTTON_SIZE - 16;
		paint.setColor(Color.WHITE);
		canvas.drawRect(left, top, left + BUTTON_SIZE, top + BUTTON_SIZE - 4, paint);
		paint.setColor(Color.rgb(0x33, 0x33, 0x33));
		paint.setTextSize(40);
		canvas.drawText(label, left + BUTTON_SIZE / 2 - paint.measureText(label) / 2, top + BUTTON_SIZE / 2 + 12, paint);
	}

	private int zoomInTop() {
		return getHeight() - 2 * BUTTON_SIZE - 16;
	}

	/** A tap on "+" or "-" zooms one level; any other tap goes to the marker under it. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Drags and pinches do nothing here, unlike the Baidu MapView, where they pan and zoom the
		// map.
		if (event.getAction() == MotionEvent.ACTION_UP && !destroyed) {
			float x = event.getX();
			float y = event.getY();
			if (zoomControls && x >= getWidth() - BUTTON_SIZE - 16 && x <= getWidth() - 16
					&& y >= zoomInTop() && y < zoomInTop() + 2 * BUTTON_SIZE) {
				float step = y < zoomInTop() + BUTTON_SIZE ? 1 : -1;
				map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.getMapStatus().zoom + step));
			} else {
				map.tap(x, y);
			}
			performClick();
		}
		return true;
	}
}
