/*
 * Pager adapter that turns an array of motion codes into pages, each inflated from one layout with
 * a title and an animated image for that motion. The pager calls instantiateItem to build and
 * attach a page. The returned view itself serves as the page key, and isViewFromObject and
 * destroyItem rely on that.
 */
package com.priverel.iam.mfa.android.sdk.faceprint.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priverel.iam.mfa.android.sdk.R;

import java.util.Arrays;

public class MotionPagerAdapter extends PagerAdapter {
	private int[] mMotions;
	
	public MotionPagerAdapter(int[] motions) {
		// Copies the array so later changes by the caller cannot alter the pages.
		mMotions = Arrays.copyOf(motions, motions.length);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Context ctx = container.getContext();
		View view = View.inflate(ctx, R.layout.common_faceprint_view, null);

		TextView  txt = view.findViewById(R.id.txt_title);
		ImageView img = view.findViewById(R.id.img_image);
		// motion codes: 0 blink, 1 mouth, 2 yaw, 3 nod
		switch (mMotions[position]) {
		case 0:
			txt.setText(ctx.getString(R.string.common_blink));
			img.setImageResource(R.drawable.common_img_blink);
			break;
		case 1:
			txt.setText(ctx.getString(R.string.common_mouth));
			img.setImageResource(R.drawable.common_img_mouth);
			break;
		case 2:
			txt.setText(ctx.getString(R.string.common_yaw));
			img.setImageResource(R.drawable.common_img_yaw);
			break;
		case 3:
			txt.setText(ctx.getString(R.string.common_nod));
			img.setImageResource(R.drawable.common_img_nod);
			break;
		default:
			break;
		}
		// The cast requires the chosen drawable to be an AnimationDrawable; it is started as soon
		// as the page is built so the motion plays without user action.
		AnimationDrawable anim = (AnimationDrawable)img.getDrawable();
		anim.start();

		container.addView(view);
		return view;
	}

	@Override
	public int getCount() {
		return mMotions == null ? 0 : mMotions.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
