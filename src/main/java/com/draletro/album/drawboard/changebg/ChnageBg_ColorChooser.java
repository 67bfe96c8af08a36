/*
 * Background colour chooser. setBgColor runs initColors, which reads assets/tint_color.xml,
 * converts it to JSON and builds a row of round preset buttons from the array named gradient_color
 * plus nine square shade buttons from gradient_color1. Tapping a preset highlights it, reports it
 * and refills the shade row from gradient_colorN, where N is the button's position plus one;
 * tapping a shade highlights it and reports it. Each drawable is kept in a map keyed by its
 * colour, so highlighting can reset every border and give the chosen one a white border.
 */
package com.draletro.album.drawboard.changebg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.draletro.album.R;
import com.draletro.album.drawboard.AppState;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

@SuppressLint("UseSparseArrays")
public class ChnageBg_ColorChooser extends LinearLayout {
	private JSONArray resourceArray;
	private ArrayList<String> presetColors;

	private ArrayList<Integer> colorList = new ArrayList<Integer>();
	private ArrayList<String> gradientColors;
	/**
	 * Number of shade buttons initColors creates; showGradientColors reuses these same children,
	 * so every shade array needs at least this many entries.
	 */
	private int maxGradientColors = 9;


	HashMap<Integer, GradientDrawable> solidDrawables = new HashMap<Integer, GradientDrawable>();
	HashMap<Integer, GradientDrawable> gradientDrawables = new HashMap<Integer, GradientDrawable>();

	private int strokeWidth = (int) AppState.appContext.getResources()
			.getDimension(R.dimen.strokeWidth);


	int[] colorValues;


	public ChnageBg_ColorChooser(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * Joins the asset's lines with '\n' and no trailing newline, so lines "a" and "b" give "a\nb";
	 * any IOException while opening or reading returns null.
	 */
	public static String readAssetText(String filePath, Context context) throws IOException {
		BufferedReader reader = null;
		try {
			StringBuilder fileContents = new StringBuilder();
			String text;

			InputStream stream = context.getAssets().open(filePath);
			reader = new BufferedReader(new InputStreamReader(stream));

			boolean first = true;
			while ((text = reader.readLine()) != null) {
				if (first) {
					first = false;
				} else {
					fileContents.append('\n');
				}
				fileContents.append(text);
			}


			return fileContents.toString();

		} catch (IOException ioe) {
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ioe) {
					// Can't do anything helpful
				}
			}
		}
	}


	/**
	 * Returns the position of the first preset equal to c, or -1; colorList is filled in button
	 * order, so this also gives the button's index in mainLayout.
	 */
	private int indexOfColor(int c) {
		for (int i = 0; i < colorList.size(); i++) {
			int color = colorList.get(i);

			if (color == c)
				return i;
		}
		return -1;
	}

	/**
	 * 加载指定名称的颜色表
	 *
	 * @param name
	 */
	private void loadColors(String name) {
		// Replaces gradientColors with the items of each array whose name matches, appending them
		// in order if several share the name; an unknown name leaves the list empty, and a JSON
		// error keeps whatever was added before it.
		this.gradientColors.clear();
		JSONArray arr;
		try {
			JSONObject tmp;
			JSONObject obj;
			int length = this.resourceArray.length();
			for (int i = 0; i < length; i++) {
				tmp = this.resourceArray.getJSONObject(i);
				if (tmp.getString("name").equals(name)) {
					obj = tmp;
					arr = obj.getJSONArray("item");
					JSONArray itemArr = arr;

					for (int j = 0; j < itemArr.length(); j++)
						this.gradientColors.add(itemArr.getString(j));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike onColorPicked, this highlights among the presets; the returned drawable is null when
	 * the colour is not a preset.
	 */
	private GradientDrawable selectColor(int color) {

		GradientDrawable drawable = highlightSolid(color);

		selectedColor = color;
		if (colorListener != null) {
			colorListener.onColorChanged(this);
		}

		return drawable;
	}


	/**
	 * @param index
	 */
	private void showGradientColors(int index) {
		// Button index 0 loads "gradient_color1", index 2 loads "gradient_color3".
		loadColors("gradient_color" + (index + 1));

		LinearLayout gradientColorLayout = (LinearLayout) findViewById(R.id.gradientcolor);

		final int childCount = gradientColorLayout.getChildCount();

		// The existing children get new drawables and click listeners here, and these listeners
		// read gradientColors by position when clicked, replacing the fixed colours set in
		// createGradientButton.
		gradientDrawables.clear();

		for (int i = 0; i < childCount; i++) {

			View child = gradientColorLayout.getChildAt(i);

			GradientDrawable drawable = new GradientDrawable();
			drawable.setShape(GradientDrawable.RECTANGLE);

			drawable.setColor(Color.parseColor(gradientColors.get(i)));

			drawable.setStroke(strokeWidth, Color.parseColor(gradientColors.get(i)));
			// The map is keyed by colour, so if a shade repeats, only its last drawable is kept
			// and only that one can be highlighted.
			gradientDrawables.put(Color.parseColor(gradientColors.get(i)), drawable);

			final int position = i;

			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					onColorPicked(Color.parseColor(gradientColors.get(position)), true);
				}
			});
			child.setBackgroundDrawable(drawable);
		}
	}


	/**
	 * 高亮显示颜色
	 *
	 * @param _color
	 */
	private GradientDrawable highlightSolid(int _color) {


		// 重置所有取反
		for (Integer c : this.solidDrawables.keySet()) {
			// Setting each border to its own fill colour hides it, clearing any earlier white
			// highlight before the chosen one is marked.
			GradientDrawable d = this.solidDrawables.get(c);
			d.setStroke(strokeWidth, c);
		}

		// 选中的颜色白色边框
		if (this.solidDrawables.get(_color)!=null) this.solidDrawables.get(_color).setStroke(strokeWidth, Color.parseColor("#ffffff"));


		return this.solidDrawables.get(_color);
	}

	/**
	 * 高亮显示颜色
	 *
	 * @param _color
	 */
	private void highlightGradient(int _color) {


		// 重置所有取反
		for (Integer c : this.gradientDrawables.keySet()) {
			GradientDrawable d = this.gradientDrawables.get(c);
			d.setStroke(strokeWidth, c);
		}

		// 选中的颜色白色边框
		if (this.gradientDrawables.get(_color)!=null) this.gradientDrawables.get(_color).setStroke(strokeWidth, Color.parseColor("#ffffff"));

	}


	/**
	 * 创建预设颜色
	 *
	 * @param _color
	 */
	ImageButton createSolidButton(final int _color) {
		// Adding to colorList and solidDrawables together keeps indexOfColor and highlightSolid in
		// step with the buttons.
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.OVAL);
		drawable.setColor(_color);

		drawable.setStroke(strokeWidth, _color);
		this.colorList.add((Integer) _color);

		solidDrawables.put(_color, drawable);

		final ImageButton button = new ImageButton(getContext());
		button.setBackgroundDrawable(drawable);
		int p = (int) getResources().getDimension(R.dimen.color_w);
		button.setPadding(p, p, p, p);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectColor(_color);
				// The shade array is chosen by the button's position among its parent's children,
				// so presets must be added to mainLayout in the same order as colorValues.
				int i = ((ViewGroup) button.getParent()).indexOfChild(button);
				showGradientColors(i);
			}
		});
		return button;
	}


	ImageButton createGradientButton(final int _color) {

		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setColor(_color);

		drawable.setStroke(strokeWidth, _color);

		gradientDrawables.put(_color, drawable);

		final ImageButton button = new ImageButton(getContext());
		button.setBackgroundDrawable(drawable);
		int p = (int) getResources().getDimension(R.dimen.color_w);
		button.setPadding(p, p, p, p);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				onColorPicked(_color, true);
			}
		});
		return button;
	}


	int selectedColor;

	public int getSelectedColor() {
		return selectedColor;
	}

	void initColors(int startColor) {
		// Fresh lists are created on each call; a JSON or read error leaves presetColors empty,
		// and then colorValues[0] below throws.
		presetColors = new ArrayList<String>();
		gradientColors = new ArrayList<String>();


		try {
			String xmlString = readAssetText("tint_color.xml", getContext());
			JSONObject jsonObject = XML.toJSONObject(xmlString);

			jsonObject = jsonObject.getJSONObject("resources");
			JSONArray mArray = jsonObject.getJSONArray("array");

			this.resourceArray = mArray;

			JSONObject tmp;
			JSONObject obj;


			int length = this.resourceArray.length();

			for (int i = 0; i < length; i++) {

				tmp = this.resourceArray.getJSONObject(i);

				if (tmp.getString("name").equals("gradient_color")) {
					obj = tmp;
					JSONArray arr = obj.getJSONArray("item");
					for (int j = 0; j < arr.length(); j++) {
						presetColors.add(arr.getString(j));
					}
				}
			}


		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}


		int p = (int) getResources().getDimension(R.dimen.color_dis);

		LayoutInflater.from(getContext()).inflate(
				R.layout.changebg_colorchooser, this);


		mainLayout = (LinearLayout) this.findViewById(R.id.color_main);

		// 预设颜色按钮
		colorValues = new int[presetColors.size()];

		for (int i = 0; i < presetColors.size(); i++) {
			colorValues[i] = Color.parseColor(presetColors.get(i));
		}


		// One LayoutParams object is shared by all preset buttons; rightMargin color_dis spaces
		// them apart.
		LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		childParams.rightMargin = p;

		for (int i = 0; i < colorValues.length; i++) {

			final ImageButton btn = createSolidButton(colorValues[i]);
			mainLayout.addView(btn, childParams);
		}

		int firstColor = colorValues[0];

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.weight = 1;

		LinearLayout gradientLayout = (LinearLayout) this
				.findViewById(R.id.gradientcolor);


		loadColors("gradient_color1");

		// The first shade row always comes from gradient_color1, whatever startColor is.
		for (int i = 0; i < maxGradientColors; i++) {
			gradientLayout.addView(
					createGradientButton(Color.parseColor(gradientColors.get(i))),
					params);
		}


		// startColor becomes selectedColor and is reported to the listener even when it is not a
		// preset; the shade row is switched only when it matches one.
		selectColor(startColor);

		if (indexOfColor(startColor) != -1) {
			showGradientColors(indexOfColor(startColor));
		}

	}


	LinearLayout mainLayout;


	/**
	 * Only shade borders are highlighted here; the preset highlight stays as it was.
	 */
	public void onColorPicked(int color, boolean b) {
		highlightGradient(color);
		selectedColor = color;
		if (colorListener != null) {
			colorListener.onColorChanged(this);
		}
	}


	ColorChangeListener colorListener;


	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Drops the loaded data and drawables; after this, selecting a colour needs initColors to
		// run again to rebuild them.
		colorList.clear();

		colorValues = null;
		resourceArray = null;
		presetColors = null;
		gradientColors = null;
		solidDrawables.clear();
		gradientDrawables.clear();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setBgColor(int bgColor) {
		// Entry point: builds the whole chooser, so it should run once per inflated chooser.
		initColors(bgColor);
	}


	public interface ColorChangeListener {
		void onColorChanged(ChnageBg_ColorChooser picker);
	}

	public void setColorListener(ColorChangeListener listener) {
		colorListener = listener;
	}

}
