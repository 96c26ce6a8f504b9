/*
 * A custom alert dialog that shows an icon, a title, optional heading and footer text and a grid
 * of caller-supplied views, with an OK button and an optional buy footer. The constructors only
 * store values. onCreate inflates the layout, fills the texts, wires the OK and cart buttons and
 * then calls setContent to place the content. setContent wraps each content row in a TableRow, or
 * adds content[0][0] as is when it is already a TableLayout. Unless setCloseClickListener replaces
 * its listener, the OK button shakes, plays a sound and dismisses the dialog 500 ms later.
 */
package org.sn.hills7.mlottoluck.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.type.IconType;
import org.sn.hills7.mlottoluck.type.SoundType;
import org.sn.hills7.mlottoluck.type.TitleSize;

public class Hills7Alert extends AlertDialog {

	Activity context;
	String header, title, footer;
	View[][] content;
	boolean IS_BUY = false;
	ImageButton cartButton;
	int icon;
	IconType iconType;
	
	View.OnClickListener closeClickListener = null;
	/**
	 * Dismissal is posted 500 ms later, so the shake and sound start while the dialog is still
	 * visible.
	 */
	View.OnClickListener dismissClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			v.startAnimation(new ShakeAnimation());				
			SoundManager.getInstance(context).playSound(SoundType.SUCCESS, 1f, false);
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismiss();
					
				}}, 500);
		}
	};
	Button okButton;
	TitleSize titleSize = TitleSize.VERY_SMALL;
	private boolean checkMe;

	public Hills7Alert(Activity context, String title, IconType icon, String header, String footer, View[][] content, boolean IS_BUY) {
		super(context);
		// A null icon type falls back to the info icon's resource, while iconType keeps the null.
		if (icon == null)
			this.icon = IconType.INFO_ICON.getValue();
		else
			this.icon = icon.getValue();
		this.iconType=icon;
		this.header = header;
		this.title = title;
		this.footer = footer;
		this.content = content;

		this.context = context;
		this.IS_BUY = IS_BUY;
	}
	
	/**
	 * Leaves every field at its default, so icon is 0 and onCreate sets no image.
	 */
	public Hills7Alert(Context context) {
		super(context);
	}

	/**
	 * checkMe centres the table, its rows and the content area in setContent.
	 */
	public Hills7Alert(Activity context, String title, IconType icon, String header, String footer, View[][] content, boolean IS_BUY, boolean checkMe) {
		this(context, title, icon, header, footer, content, IS_BUY);
		this.checkMe = checkMe;
	}
	
	/**
	 * titleSize sets the text appearance that onCreate applies to the title; the other
	 * constructors keep VERY_SMALL.
	 */
	public Hills7Alert(Activity context, String title, IconType icon, String header, String footer, View[][] content, boolean IS_BUY, TitleSize titleSize) {
		this(context, title, icon, header, footer, content, IS_BUY);
		this.titleSize = titleSize;
	}

	public final Button getOkButton() {
		return okButton;
	}

	public final void setOkButton(Button okButton) {
		this.okButton = okButton;
	}

	/**
	 * Reads content[0][0] first, so content needs at least one row. Each row is a left view plus a
	 * right view or null.
	 */
	private void setContent() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.alertContent);
		ll.removeAllViewsInLayout();
		ll.removeAllViews();

		// A ready-made TableLayout in the first cell is added directly and the rest of content is
		// ignored.
		if(!(content[0][0] instanceof TableLayout)){
			TableLayout tl = new TableLayout(context);
			TableLayout.LayoutParams tlParams = new TableLayout.LayoutParams(
					TableLayout.LayoutParams.WRAP_CONTENT,
					TableLayout.LayoutParams.WRAP_CONTENT);
			if (checkMe) {
				tlParams.gravity = Gravity.CENTER;
				tl.setGravity(Gravity.CENTER);
				ll.setGravity(Gravity.CENTER);
			}
	
			tl.setLayoutParams(tlParams);
	
			for (int i = 0; i < content.length; i++) {
				TableRow tr = new TableRow(context);
				TableRow.LayoutParams params = new TableRow.LayoutParams(
						TableRow.LayoutParams.WRAP_CONTENT,
						TableRow.LayoutParams.WRAP_CONTENT);
				if (checkMe) {
					params.gravity = Gravity.CENTER;
					tr.setGravity(Gravity.CENTER);
				}
				tr.setLayoutParams(params);
	
				tr.addView(content[i][0]);
	
				// With a right view, the row gets a vertical separator and the right view, column
				// 2 is made shrinkable and a horizontal separator follows the row. Without one,
				// column 0 is made shrinkable instead. Example: two rows that both have right
				// views give row, separator, row, separator.
				if (content[i][1] != null) {
					tr.addView(LottoCommons.getVSeparatorView(context));
					tl.setColumnShrinkable(2, true);
					tr.addView(content[i][1]);
				} else {
					tl.setColumnShrinkable(0, true);
				}
	
				tl.addView(tr);
	
				if (content[i][1] != null)
					tl.addView(LottoCommons.getHSeparatorView(context));
			}
	
			ll.addView(tl);
		}else{
			ll.removeAllViewsInLayout();
			TableLayout existingTable = (TableLayout) content[0][0];
			ll.addView(existingTable);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Hands LottoCommons a handler that logs the throwable and dismisses this dialog.
		Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {
			
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				Log.d("Exception", LottoCommons.getExceptionString(ex));
				dismiss();
			}
		};
		LottoCommons.setExceptionHandler(exceptionHandler);
		
		setContentView(R.layout.hills7alert);
		// Only a positive resource id replaces the icon set in the layout.
		if(icon>0)
			((ImageView) findViewById(R.id.icon)).setImageResource(icon);
		((TextView) findViewById(R.id.title)).setTextAppearance(context,
				titleSize.getStyleResID());
		if (title != null)
			((TextView) findViewById(R.id.title)).setText(title);
		if (header != null)
			((TextView) findViewById(R.id.heading)).setText(header);
		if (footer != null)
			((TextView) findViewById(R.id.bottom)).setText(footer);

		cartButton = ((ImageButton) this.findViewById(R.id.cartBtn));
		cartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(new ShakeAnimation());
				SoundManager.getInstance(context).playSound(SoundType.SUCCESS, 1f, false);
				
				// After 500 ms, opens the store page for the package named in the propackage
				// string, with the no-history flag so it is not kept on the back stack.
				v.postDelayed(new Runnable() {

					@Override
					public void run() {
						String appPackageName = context.getResources().getString(R.string.propackage);
						Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
						marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						context.startActivity(marketIntent);
					}}, 500);
			}
		});

		if (IS_BUY)
			findViewById(R.id.footer).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.footer).setVisibility(View.GONE);

		// A heading that is null or only whitespace is hidden.
		if (header == null || header.trim().length() <= 0)
			findViewById(R.id.heading).setVisibility(View.GONE);

		findViewById(R.id.okBtn).setOnClickListener(dismissClickListener);

		// Content goes in last, once setContentView has created the alertContent layout.
		setContent();
	}

	public final void setCloseClickListener(
			android.view.View.OnClickListener closeClickListener) {
		this.closeClickListener = closeClickListener;
		// Replaces the dismissing listener on OK, so the caller's listener decides whether the
		// dialog closes. The button exists only after onCreate has set the layout, so this must be
		// called after that.
		findViewById(R.id.okBtn).setOnClickListener(closeClickListener);
	}
	
	@Override
	public Bundle onSaveInstanceState() {
		// The dialog is dismissed before its state is saved.
		this.dismiss();
		return super.onSaveInstanceState();
	}

}
