/*
 * Shows the current place's photos in a swipeable pager. loadData collects each Pic's getBig()
 * value from Data.Place.getPlace() and hands them, with the progress dialog, to GalleryAdapter. A
 * page listener keeps the "photo N of M" counter in step with the selected page.
 */
package ru.jallavo.Jallavo.Common;

import Adapters.GalleryAdapter;

import Data.Pic;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import ru.jallavo.Jallavo.BaseActivity;
import ru.jallavo.Jallavo.R;

public class Gallery extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    public void back(View view)
    {
        this.finish();
    }

    private TextView counter;

    @Override
    protected void loadControls()
    {
        setContentView(R.layout.gallery);
        this.counter = (TextView)this.findViewById(R.id.lblPhotoCount);
    }

    @Override
    protected void loadData()
    {
        final ArrayList<String> photos = new ArrayList<>();
        final ArrayList<Pic> pics = Data.Place.getPlace().getPic();

        // The counter starts at photo 1, even when the list is empty and the text reads 1 of 0.
        counter.setText(String.format("Фото 1 из %d", pics.size()));

        final ViewPager root = (ViewPager) this.findViewById(R.id.pager);

        for (Pic pic : pics)
        {
            photos.add(pic.getBig());
        }

        final GalleryAdapter adapter = new GalleryAdapter(this, photos, dialog);
        root.setAdapter(adapter);

        root.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2)
            {
                // do nothing
            }

            @Override
            public void onPageSelected(int position)
            {
                // position is zero-based, so the third page (position 2) shows "Фото 3 из M"; M is
                // the size of the same pics list captured above.
                counter.setText(String.format("Фото %d из %d", position + 1, pics.size()));
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {
                // do nothing
            }
        });
    }
}
