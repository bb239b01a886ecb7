/*
 * loadImage and loadBackground both go through load(). load() keys the cache by radius and url and
 * answers a hit at once; otherwise it downloads, decodes and, if asked, rounds the image on the
 * thread pool, then caches it and hands it to a Target on the main thread. loadImage's Target
 * checks the view's tag, so a reused view ignores a late answer.
 */
package net.bravatec.utils.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

import net.bravatec.R;

import org.apache.commons.lang3.StringUtils;

/**
 * Loads images from URLs off the main thread and keeps them in memory, one entry per url and
 * corner radius. The progress view is hidden once the load ends, whatever its result.
 */
public class BitmapCache {

	private interface Target {
		void set(Bitmap bitmap);
	}

	private final Context mContext;
	/**
	 * Caps the cache at 8 MiB of pixel data, counting each bitmap as row bytes times height; for
	 * example, a 500×400 ARGB_8888 bitmap counts 2000 × 400 = 800,000 bytes.
	 */
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	public BitmapCache(Context context) {
		mContext = context;
	}

	public void loadImage(String url, ImageView image, View progress) {
		loadImage(url, image, progress, 0);
	}

	public void loadImage(final String url, final ImageView image, View progress, int cornerRadius) {
		// A recycled row shows only the image it asked for last.
		image.setTag(R.id.image, url);
		// Cleared so a reused view shows no old picture while its own image loads.
		image.setImageDrawable(null);
		load(url, cornerRadius, progress, new Target() {
			@Override
			public void set(Bitmap bitmap) {
				if (url.equals(image.getTag(R.id.image))) {
					image.setImageBitmap(bitmap);
				}
			}
		});
	}

	public void loadBackground(String url, View view) {
		loadBackground(url, view, 0);
	}

	public void loadBackground(String url, final View view, int cornerRadius) {
		load(url, cornerRadius, null, new Target() {
			@Override
			public void set(Bitmap bitmap) {
				view.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
			}
		});
	}

	private void load(final String url, final int cornerRadius, final View progress, final Target target) {
		// The radius is part of the key, so the same url at radius 0 and at radius 8 makes two
		// entries, "0:url" and "8:url".
		final String key = cornerRadius + ":" + url;
		Bitmap bitmap = mCache.get(key);
		// An empty or null url draws nothing and only hides the progress view.
		if (bitmap != null || StringUtils.isEmpty(url)) {
			if (bitmap != null) {
				target.set(bitmap);
			}
			if (progress != null) {
				progress.setVisibility(View.GONE);
			}
			return;
		}
		if (progress != null) {
			progress.setVisibility(View.VISIBLE);
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					InputStream in = new URL(url).openStream();
					try {
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						// A stream that does not decode gives null, which onPostExecute skips;
						// radius 0 keeps the decoded bitmap as it is.
						return bitmap == null || cornerRadius == 0 ? bitmap : round(bitmap, cornerRadius);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					mCache.put(key, bitmap);
					target.set(bitmap);
				}
				if (progress != null) {
					progress.setVisibility(View.GONE);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Draws the source through a clamped shader into a same-size ARGB_8888 bitmap, so the corners
	 * outside the rounded rectangle stay transparent.
	 */
	private static Bitmap round(Bitmap source, int radius) {
		Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(out).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
		return out;
	}
}
