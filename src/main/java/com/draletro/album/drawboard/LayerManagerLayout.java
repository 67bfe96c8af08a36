/*
 * Shows one small row per drawing layer in a side panel and keeps the rows' order in step with the
 * layers of a DrawingView. createLayer builds each row, pairs it with its DrawLayer in a
 * LayerEntry, and gives it a touch handler. A tap makes that layer current. Holding for 500 ms
 * starts drag mode: the row follows the finger, trades places with the row it passes over, and can
 * be dropped on the delete button. When the touch ends, syncLayerOrder sends the list order to the
 * board and relayoutButtonsAndLayers stacks the rows and buttons up from the bottom of the canvas.
 * The handlers rely on boardView and selectedLayer, which setBoardView fills.
 */
package com.draletro.album.drawboard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import analytics.Analytics;
import app.graphics.AppContext;
import app.graphics.ScreenScale;
import com.nineoldandroids.view.ViewHelper;
import com.draletro.album.R;
import com.draletro.album.drawboard.drawpad.DrawLayer;
import com.draletro.album.drawboard.drawpad.DrawingView;
import common.Haptics;
import prefs.PreferenceStore;
import util.MathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class LayerManagerLayout extends RelativeLayout {
	/**
	 * List order is the stacking order. Index 0 sits lowest on screen, and its layer is made
	 * current by setBoardView and after a delete.
	 */
	ArrayList<LayerEntry> layerItems;
	private int layerWidth;
	DrawingView boardView;

	private float startLeft;
	private float startTop;
	private float downX;
	private float downY;
	private float moveX;
	private float moveY;
	private int deltaX;
	private int deltaY;
	private boolean dragging = false;
	/**
	 * Row under the current touch. The add button also clears this row's top marker.
	 */
	private SmallLayer selectedLayer;
	/**
	 * Row whose layer_top marker is visible, showing which layer is being drawn on.
	 */
	private SmallLayer topLayer;
	int maxLayers = 4;
	private ImageView deleteButton;
	private boolean animating = false;
	/**
	 * A fresh Timer is made on each ACTION_DOWN. It is cancelled when its task fires, when the
	 * finger moves more than 20 dp, or on ACTION_UP.
	 */
	Timer longPressTimer = new Timer();

	TimerTask longPressTask = new TimerTask() {
		@Override
		public void run() {
			dragging = true;
			longPressTimer.cancel();
			longPressTask.cancel();
		}
	};

	public LayerManagerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public LayerManagerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * A null layer asks the board to add a new layer. relayout is false when setBoardView rebuilds
	 * all rows in a loop.
	 */
	private SmallLayer createLayer(DrawLayer layer, final boolean relayout) {
		final SmallLayer layerView = new SmallLayer(getContext());
		layerView.setLayers(layerItems);
		// Each callback finds the entry for this row by scanning layerItems, changes that layer's
		// visibility, and marks the board dirty so it redraws.
		layerView.setListener(new SmallLayer.VisibilityListener() {
			@Override
			public void hide() {
				for (int i = 0; i < layerItems.size(); i++) {
					if (layerItems.get(i).view.equals(layerView)) {
						layerItems.get(i).layer.setVisibility(View.INVISIBLE);
					}
				}
				boardView.postInvalidate();
				boardView.dirty = true;
			}

			@Override
			public void show() {
				boardView.dirty = true;
				for (int i = 0; i < layerItems.size(); i++) {
					if (layerItems.get(i).view.equals(layerView)) {
						layerItems.get(i).layer.setVisibility(View.VISIBLE);
					}
				}
				boardView.postInvalidate();
			}
		});
		layerView.setBackgroundResource(R.drawable.layermanager_layer);
		if (layer != null) {
			layerItems.add(new LayerEntry(layer, layerView));
		} else {
			layerItems.add(new LayerEntry(boardView.addLayer(), layerView));
		}
		// Only the first row created gets the top marker. Later changes are made by taps, adds and
		// deletes.
		if (topLayer == null) {
			topLayer = layerView;
			layerView.findViewById(R.id.layer_top).setVisibility(View.VISIBLE);
		}
		addView(layerView);
		layerView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Raw screen coordinates are used because the row itself moves during a drag,
					// which would shift coordinates measured relative to the view.
					startLeft = layerView.getLeft();
					startTop = layerView.getTop();
					selectedLayer = layerView;
					downX = event.getRawX();
					downY = event.getRawY();
					DrawLog.logError("LayerManagerLayout ACTION_DOWN layer");
					// A long press switches the layer into drag mode
					longPressTimer = new Timer();
					// This task runs on the Timer's thread, so only the flag is set here. Scaling,
					// alpha and the delete button are posted to the main looper, where views may
					// be changed.
					longPressTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							dragging = true;
							longPressTimer.cancel();
							longPressTask.cancel();
							Handler mainHandler = new Handler(Looper.getMainLooper());
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									ViewHelper.setScaleX(selectedLayer, 1.2f);
									ViewHelper.setScaleY(selectedLayer, 1.2f);
									ViewHelper.setAlpha(selectedLayer, 0.7f);
									Haptics.vibrate();
									deleteButton.setVisibility(View.VISIBLE);
								}
							});
						}
					}, 500);
					break;
				case MotionEvent.ACTION_MOVE:
					moveX = event.getRawX();
					moveY = event.getRawY();
					deltaX = (int) (moveX - downX);
					deltaY = (int) (moveY - downY);
					// The long press is dropped once the finger has moved more than 20 dp. For
					// example, at density 2 the limit is 40 px.
					float moveDis = MathUtils.distance(downX, downY, moveX, moveY);
					if (moveDis > (20) * ScreenScale.density)
						longPressTimer.cancel();
					if (dragging) {
						// Only the top margin follows the finger, so the row moves vertically and
						// stays in its column.
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) selectedLayer.getLayoutParams();
						lp.topMargin = (int) (startTop + deltaY);
						selectedLayer.setLayoutParams(lp);

						// Searches for another row whose vertical centre lies within half a row
						// height of the finger. For example, a row with top 400 and height 80 is
						// hit for Y values between 400 and 480.
						int index = -1;
						for (int i = layerItems.size() - 1; i >= 0; i--) {
							RelativeLayout currentLayer = layerItems.get(i).view;
							if (!currentLayer.equals(selectedLayer) && Math.abs(event.getRawY() - (currentLayer.getTop() + currentLayer.getHeight() / 2)) < currentLayer
									.getHeight() / 2) {
								index = i;
								break;
							}
						}
						if (dragging && index != -1) {
							boardView.dirty = true;
							for (int i = 0; i < layerItems.size(); i++) {
								if (layerItems.get(i).view.equals(selectedLayer)) {
									// Swaps the dragged entry into the slot that was hit. While
									// dragging is still true, relayout moves every other row but
									// leaves the dragged row under the finger.
									Collections.swap(layerItems, i, index);
									break;
								}
							}
							relayoutButtonsAndLayers();
						}
						// The delete area shows while the finger is over the delete button. It
						// vibrates only when the area turns from invisible to visible, so the buzz
						// does not repeat on every move.
						if (Math.abs(event.getRawY() - (deleteButton.getTop() + deleteButton.getHeight() / 2)) < deleteButton
								.getHeight() / 2) {
							if (selectedLayer.findViewById(R.id.layermanager_delete_area).getVisibility() == View.INVISIBLE) {
								selectedLayer.findViewById(R.id.layermanager_delete_area).setVisibility(View.VISIBLE);
								Haptics.vibrate();
							}
						} else {
							selectedLayer.findViewById(R.id.layermanager_delete_area).setVisibility(View.INVISIBLE);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					// A tap without a drag makes this row's layer current and moves the top marker
					// to it.
					if (!dragging) {
						for (int i = 0; i < layerItems.size(); i++) {
							if (layerItems.get(i).view.equals(selectedLayer)) {
								boardView.selectLayer(layerItems.get(i).layer);
								topLayer.findViewById(R.id.layer_top).setVisibility(View.INVISIBLE);
								selectedLayer.findViewById(R.id.layer_top).setVisibility(View.VISIBLE);
								topLayer = selectedLayer;
							}
						}
					} else {
						if (Math.abs(event.getRawY() - (deleteButton.getTop() + deleteButton.getHeight() / 2)) < deleteButton
								.getHeight() / 2) {
							int index = -1;
							DrawLog.logError("layerList.size():" + layerItems.size());
							// Deletion is only offered when more than one layer exists. All top
							// markers are cleared first, and a confirm dialog asks before anything
							// is removed.
							if (layerItems.size() > 1) {
								for (int i = layerItems.size() - 1; i >= 0; i--) {
									layerItems.get(i).view.findViewById(R.id.layer_top).setVisibility(View.INVISIBLE);
								}
								for (int i = layerItems.size() - 1; i >= 0; i--) {
									if (layerItems.get(i).view.equals(selectedLayer)) {
										index = i;
										final int position = index;
										ConfirmDialog dia = new ConfirmDialog(DrawBoardState.appContext, getResources().getString(
												R.string.remove_layer), true);
										dia.setCallback(new ConfirmDialog.ConfirmListener() {
											// On confirm, the layer is removed from both the board
											// and the list. The first remaining row becomes
											// current and top, and the board order is synced
											// again.
											@Override
											public void onConfirm() {
												boardView.removeLayer(layerItems.get(position).layer);
												layerItems.remove(position);
												removeView(selectedLayer);
												topLayer = selectedLayer = layerItems.get(0).view;
												selectedLayer.findViewById(R.id.layer_top).setVisibility(View.VISIBLE);
												boardView.setNowLayer(layerItems.get(0).layer);
												boardView.dirty = true;
												relayoutButtonsAndLayers();
												syncLayerOrder();
												System.gc();
											}

											@Override
											public void onCancel() {
											}
										});
										break;
									}
								}
							}
							selectedLayer.findViewById(R.id.layermanager_delete_area).setVisibility(View.INVISIBLE);
							relayoutButtonsAndLayers();
						}
					}
					// Runs on every up. dragging is cleared before the final relayout so that the
					// dragged row snaps into its slot instead of being skipped.
					syncLayerOrder();
					dragging = false;
					longPressTimer.cancel();
					ViewHelper.setScaleX(selectedLayer, 1f);
					ViewHelper.setScaleY(selectedLayer, 1f);
					ViewHelper.setAlpha(selectedLayer, 1f);
					relayoutButtonsAndLayers();
					deleteButton.setVisibility(View.INVISIBLE);
					break;
				}
				return true;
			}

		});
		if (relayout)
			relayoutButtonsAndLayers();
		return layerView;
	}

	/**
	 * The child buttons come from inflated layout, so they are looked up after the first global
	 * layout. The listener then removes itself so it runs only once.
	 */
	private void initViews() {
		layerItems = new ArrayList<LayerManagerLayout.LayerEntry>();
		layerWidth = (int) getResources().getDimension(R.dimen.layermanager_w);
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				((ImageView) findViewById(R.id.layermanager_add)).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Adding layers is locked behind the "unlock_all" preference. Without it,
						// a buy dialog opens for the "Layers" scene.
						if (!PreferenceStore.getInstance().getBoolean("unlock_all", false)) {
							BuyDialog buyDialog = new BuyDialog();
							Bundle bundle = new Bundle();
							bundle.putString("scene", "Layers");
							buyDialog.setArguments(bundle);
							buyDialog.show(((Activity) DrawBoardState.appContext).getFragmentManager(), "BuyDialog");
							return;
						}
						// Past maxLayers, no layer is added and a memory-limit toast is shown
						// instead.
						if (layerItems.size() < maxLayers) {
							Analytics.logEvent("AddLayer");
							for (int i = 0; i < layerItems.size(); i++) {
								layerItems.get(i).view.findViewById(R.id.layer_top).setVisibility(View.INVISIBLE);
							}
							selectedLayer.findViewById(R.id.layer_top).setVisibility(View.INVISIBLE);
							topLayer = selectedLayer = createLayer(null, true);
							selectedLayer.findViewById(R.id.layer_top).setVisibility(View.VISIBLE);
							syncLayerOrder();
						} else {
							Toast.makeText(AppContext.getInstance().getApplicationContext(), R.string.memory_limited, Toast.LENGTH_SHORT).show();
						}
					}
				});
				deleteButton = (ImageView) findViewById(R.id.layermanager_delete);
				deleteButton.setVisibility(View.INVISIBLE);
				relayoutButtonsAndLayers();
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

		// Touches on the panel that reach this listener slide the panel off to the right by its
		// width, then hide it. animating prevents the slide from starting again. Returning false
		// lets the events continue on.
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					moveX = event.getRawX();
					moveY = event.getRawY();
					break;
				case MotionEvent.ACTION_DOWN:
					if (!animating && getVisibility() == View.VISIBLE) {
						animating = true;
						slideView(LayerManagerLayout.this, 0,
								getResources().getDimension(R.dimen.layermanager_w), true);
					}
					downX = event.getRawX();
					downY = event.getRawY();
					break;
				default:
					break;
				}

				return false;
			}
		});
	}

	/**
	 * The step between items is leftMargin + buttonHeight, where leftMargin centres the button in
	 * the panel width. Example: layerWidth 100, button 60×60 and canvasHeight 1000 with two layers
	 * give leftMargin 20 and step 80. Row 0 gets top 920, row 1 gets 840, add gets 760 and delete
	 * gets 680.
	 */
	private void relayoutButtonsAndLayers() {
		ImageView addButton = (ImageView) findViewById(R.id.layermanager_add);
		int buttonHeight = addButton.getHeight();
		int leftMargin = (layerWidth - addButton.getWidth()) / 2;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) addButton.getLayoutParams();
		lp.leftMargin = DrawBoardState.canvasWidth - layerWidth + leftMargin;
		lp.topMargin = DrawBoardState.canvasHeight - (layerItems.size() + 1) * (leftMargin + buttonHeight);
		addButton.setLayoutParams(lp);
		ImageView deleteButton = (ImageView) findViewById(R.id.layermanager_delete);
		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) deleteButton.getLayoutParams();
		lp2.leftMargin = DrawBoardState.canvasWidth - layerWidth + leftMargin;
		lp2.topMargin = DrawBoardState.canvasHeight - (layerItems.size() + 2) * (leftMargin + buttonHeight);
		deleteButton.setLayoutParams(lp2);
		for (int i = 0; i < layerItems.size(); i++) {
			RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) layerItems.get(i).view.getLayoutParams();
			lp3.leftMargin = DrawBoardState.canvasWidth - layerWidth + leftMargin;
			lp3.topMargin = DrawBoardState.canvasHeight - (i + 1) * (leftMargin + buttonHeight);
			// During a drag, the selected row keeps the margin set by the move handler.
			if (!dragging)
				layerItems.get(i).view.setLayoutParams(lp3);
			else if (!selectedLayer.equals(layerItems.get(i).view))
				layerItems.get(i).view.setLayoutParams(lp3);
		}
	}

	/**
	 * For each row position i, stores the index of that row's layer in the board's layer data.
	 * Example: board [A,B,C] with rows [C,A,B] gives [2,0,1]. A layer that is not found leaves 0.
	 */
	private void syncLayerOrder() {
		int[] layerOrder = new int[layerItems.size()];
		for (int i = 0; i < layerItems.size(); i++) {
			for (int j = 0; j < boardView.getLayerData().size(); j++) {
				if (boardView.getLayerData().get(j).equals(layerItems.get(i).layer)) {
					layerOrder[i] = j;
				}
			}
		}
		boardView.setChildOrder(layerOrder);
	}

	/**
	 * nextInt is exclusive, so the RGB value is below 0xffffff. OR-ing in 255<<24 sets full alpha,
	 * which makes the colour opaque.
	 */
	public static int getRandColorCode() {
		Random randomGenerator = new Random();
		int randomNumber = randomGenerator.nextInt(0xffffff);
		return randomNumber | (255 << 24);
	}

	/**
	 * Pairs a board layer with the row that shows it. The touch and visibility handlers look
	 * entries up by row.
	 */
	public class LayerEntry {
		public DrawLayer layer;
		public SmallLayer view;

		public LayerEntry(DrawLayer layer, SmallLayer view) {
			super();
			this.layer = layer;
			this.view = view;
		}

	}

	/**
	 * Moves the view horizontally from fromXDelta to toXDelta over 550 ms after a 100 ms delay,
	 * slowing as it goes. At the end the view is set INVISIBLE and animating is cleared.
	 */
	public void slideView(final View view, float fromXDelta, float toXDelta, final boolean keep) {
		TranslateAnimation animate = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
		animate.setInterpolator(new DecelerateInterpolator(2.0f));
		animate.setDuration(550);
		animate.setStartOffset(100);
		animate.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.INVISIBLE);
				animating = false;
			}
		});
		view.startAnimation(animate);
	}

	public void setBoardView(DrawingView view) {
		this.boardView = view;
		// A board rebuilt from a saved picture replaces the rows of its old layers.
		for (int i = 0; i < layerItems.size(); i++) {
			removeView(layerItems.get(i).view);
		}
		layerItems.clear();
		topLayer = null;
		for (int i = 0; i < boardView.getLayerData().size(); i++) {
			selectedLayer = createLayer((DrawLayer) this.boardView.getLayerData().get(i), false);
		}
		this.boardView.setNowLayer(layerItems.get(0).layer);
		// Each row's eye icon is set to match its layer's current visibility.
		for (int i = 0; i < layerItems.size(); i++) {
			if (layerItems.get(i).layer.getVisibility() == View.VISIBLE) {
				layerItems.get(i).view.setEyeVisible(true);
			} else {
				layerItems.get(i).view.setEyeVisible(false);
			}
		}
	}

}
