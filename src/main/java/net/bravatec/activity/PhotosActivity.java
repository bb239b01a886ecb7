/*
 * Reads the album id, title and column count from the intent, sets up a grid over a list of photo
 * URLs and requests the albums. When the albums reply arrives, the URLs of the matching album
 * replace the grid contents. On a tap, that same URL list goes to the gallery together with the
 * tapped position.
 */
package net.bravatec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

import net.bravatec.R;
import net.bravatec.apis.Album;
import net.bravatec.apis.Albums;

import org.holoeverywhere.widget.Toast;

/**
 * The photos of one album in a grid of the given column count; the albums are reloaded (code 5)
 * and the one with the given id is shown. A tap opens the gallery at that photo.
 */
public class PhotosActivity extends BaseActivity {

	/**
	 * Final, so the adapter and the click listener always see one list, which is refilled in
	 * place.
	 */
	private final ArrayList<String> photos = new ArrayList<String>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photos);
		finishIfEmptyUiConst();
		final String albumId = getIntent().getStringExtra("Photos:ALBUM_ID");
		final String title = getIntent().getStringExtra("Photos:ALBUM_TITLE");
		setActionbarTitle(title);

		GridView grid = (GridView) findViewById(R.id.main_layout);
		setBackground(grid);
		// Four columns are used when the intent has no Photos:Layout value.
		grid.setNumColumns(getIntent().getIntExtra("Photos:Layout", 4));
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return photos.size();
			}

			@Override
			public String getItem(int position) {
				return photos.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View view, ViewGroup parent) {
				// Recycled rows are reused, but the image is loaded again on every call so that a
				// reused row shows its new photo.
				if (view == null) {
					view = getLayoutInflater().inflate(R.layout.grid_item_photo, parent, false);
				}
				mBitmapCache.loadImage(getItem(position), (ImageView) view.findViewById(R.id.image), view.findViewById(R.id.progress));
				return view;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PhotosActivity.this, GalleryActivity.class);
				// All of the album's URLs are sent, and the tapped index gives the starting photo.
				intent.putStringArrayListExtra(GalleryActivity.INTENT_URLS, photos);
				intent.putExtra(GalleryActivity.INTENT_POSITION, position);
				intent.putExtra(GalleryActivity.INTENT_TITLE, title);
				startActivity(intent);
			}
		});

		setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The reply is matched by object type rather than by its what code, so any reply
				// carrying Albums refreshes the grid.
				if (msg.obj instanceof Albums) {
					photos.clear();
					for (Album album : ((Albums) msg.obj).getAlbums()) {
						// Every album with a matching id adds its photos, so duplicate ids merge;
						// with no match the grid stays empty.
						if (album.getId().equals(albumId)) {
							photos.addAll(album.getPhotos());
						}
					}
					adapter.notifyDataSetChanged();
				} else if (msg.what == 3) {
					Toast.makeText(PhotosActivity.this, R.string.error_internet_connection, Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Requests all albums; the filter in the handler picks this one.
		sendApiRequest(5);
	}
}
