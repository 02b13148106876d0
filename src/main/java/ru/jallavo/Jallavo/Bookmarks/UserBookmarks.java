/*
 * Shows the user's bookmarks in a list backed by a BookmarkAdapter, and lets one image button
 * switch the adapter between view and edit mode. The views are looked up in loadControls, and
 * loadData needs them: it attaches the adapter to the list found there.
 */
package ru.jallavo.Jallavo.Bookmarks;

import Adapters.BookmarkAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import ru.jallavo.Jallavo.Menu;
import ru.jallavo.Jallavo.R;

public class UserBookmarks extends Menu {
	private BookmarkAdapter adapter;
	private ListView bookmarks;
	private ImageButton edit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Leaving edit mode first calls remove on the adapter. Then the flag flips and the list
	 * redraws. The button shows the trash icon while editing and the edit icon otherwise.
	 */
	public void edit(View v) {

		if (adapter.isEdit())
			adapter.remove();

		adapter.setEdit(!adapter.isEdit());

		adapter.notifyDataSetChanged();

		int resId = (adapter.isEdit()) ? R.drawable.trash_icon
				: R.drawable.edit_icon;

		edit.setImageResource(resId);
	}

	protected void loadControls() {
		setContentView(R.layout.bookmarks);

		current = BOOKMARKS;

		bookmarks = (ListView) findViewById(R.id.lvBookmarks);
		edit = (ImageButton) findViewById(R.id.btnEditBookmarks);
	}

	@Override
	protected void loadData() {
		adapter = new BookmarkAdapter(this, dialog);

		bookmarks.setAdapter(adapter);
	}
}
