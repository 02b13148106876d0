/*
 * Pages through a list of photo addresses, with one inflated page per photo whose image is loaded
 * through Universal Image Loader. The pager asks for pages through instantiateItem, which adds
 * each page to the container itself, and drops them through destroyItem. Each page view also
 * serves as its own key, and a single progress dialog passed in is shown while any page's image
 * starts loading.
 */
package Adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import ru.jallavo.Jallavo.R;

public class GalleryAdapter extends PagerAdapter {
	private Context m_Activity;
	private LayoutInflater inflater;
	private ArrayList<String> m_Photos;
    private ProgressDialog dialog;
	
	public GalleryAdapter(Context context, ArrayList<String> photos, ProgressDialog dialog) {
		m_Activity = context;
		m_Photos = photos;
        this.dialog = dialog;
	}

	@Override
	public int getCount() {
		return m_Photos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by their own view, so matching is by identity.
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The inflater is looked up again for every page from the stored context.
		inflater = (LayoutInflater) m_Activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View viewLayout = inflater.inflate(R.layout.gallery_item, container, false);
		
		ImageView imgDisplay;
		imgDisplay = (ImageView) viewLayout.findViewById(R.id.photo);

        // The dialog is shown when loading starts and dismissed on failure or completion; since
        // every page shares it, the first page to finish hides it.
        ImageLoader.getInstance().displayImage(m_Photos.get(position), imgDisplay, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                dialog.show();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                dialog.dismiss();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                dialog.dismiss();
            }
        });
		
		// A pager adapter must add the page itself; the view returned here is the key passed back
		// to isViewFromObject and destroyItem.
		container.addView(viewLayout);
		return viewLayout;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cast needs the root of gallery_item to be a LinearLayout.
		container.removeView((LinearLayout) object);
	}
}
