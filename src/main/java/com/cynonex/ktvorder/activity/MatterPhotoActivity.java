/*
 * Full-screen photo viewer. onCreate copies the URL list passed under "Photo" into the static
 * photos field, shows "Name" as the title, and adds PhotoFragmentViewPagerFragment. When the
 * fragment's view is created, it hands photos and a PhotoLoader to an EndlessViewPager. The static
 * field is the only link between activity and fragment, so it must be set before the fragment's
 * view exists; onDestroy clears it.
 */
package com.cynonex.ktvorder.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynonex.ktvorder.R;
import com.cynonex.ktvorder.widge.photo.EndlessViewPager;
import com.cynonex.ktvorder.widge.photo.listener.OnPhotoItemClick;
import com.cynonex.ktvorder.widge.photo.listener.OnPhotoLoader;
import com.androidquery.AQuery;

import java.util.ArrayList;

public class MatterPhotoActivity extends FragmentActivity
{
	/**
	 * Static so the static nested fragment can read it without an activity reference; it holds the
	 * list of the most recently created instance.
	 */
	private static ArrayList<String> photos;

	private View vHeadRoot;
	private ImageView btnLeft;
	private ImageView btnRight;
	private TextView tvTittle;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_matterphoto);

		Bundle bundle = getIntent().getExtras();
		// 用副本: onDestroy 清空的不是 Intent 里的列表, 旋转后重建仍有图片
		photos = new ArrayList<String>((ArrayList<String>) bundle.getSerializable("Photo"));
		String matterName = bundle.getString("Name");

		// 标题栏
		vHeadRoot = findViewById(R.id.nav_rlyt_root);
		btnLeft = (ImageView) vHeadRoot.findViewById(R.id.nav_iv_left);
		btnRight = (ImageView) vHeadRoot.findViewById(R.id.nav_iv_right);
		tvTittle = (TextView) vHeadRoot.findViewById(R.id.nav_tv_tittle);
		tvTittle.setText(matterName);

		btnLeft.setImageDrawable(getResources().getDrawable(R.drawable.ic_nav_back));
		btnRight.setVisibility(View.GONE);

		btnLeft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MatterPhotoActivity.this.finish();
			}
		});

		// The fragment is added only after photos is assigned, because its onViewCreated hands
		// photos to the pager. After a recreation the restored fragment is used.
		if (savedInstanceState == null)
		{
			this.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new PhotoFragmentViewPagerFragment()).commit();
		}
	}

	@Override
	protected void onDestroy()
	{
		if (photos != null)
		{
			photos.clear();
			photos = null;
		}
		super.onDestroy();
	}

	public static class PhotoFragmentViewPagerFragment extends Fragment
	{
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			// Inflated with a null parent, so the layout_* attributes of the layout's root are not
			// applied against the container.
			return inflater.inflate(R.layout.fragment_photo_viewpager, null);
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState)
		{
			super.onViewCreated(view, savedInstanceState);
			EndlessViewPager fixedViewPager = (EndlessViewPager) view.findViewById(R.id.ui_photo_fixed_viewpager);
			// Uses the activity's fragment manager and the shared static list; the click callback
			// is empty, so tapping a photo does nothing.
			fixedViewPager.setData(getActivity().getSupportFragmentManager(), photos, new PhotoLoader(), new OnPhotoItemClick()
			{
				@Override
				public void onItemClick(String photo, int position)
				{
					// 当点击事件 当前项图片的URL是photo，当前位置是position
				}
			});
		}
	}

	public static class PhotoLoader implements OnPhotoLoader
	{
		@Override
		public void loadImage(ImageView photoIV, final String url)
		{
			// AQuery的使用流程
			AQuery aq = new AQuery(photoIV);
			// AQuery looks up ui_photo_iv inside photoIV. It loads the URL with the memory and
			// file caches both off and target width 0, and shows matter_default if loading fails.
			aq.id(R.id.ui_photo_iv).image(url, false, false, 0, R.drawable.matter_default);
		}
	}
}
