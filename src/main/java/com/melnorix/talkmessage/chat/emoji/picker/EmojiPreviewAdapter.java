/*
 * Preview grid adapter for one emoji page, fed by three parallel arrays: PNG resource ids, media
 * paths and message contents. The count follows the ids when any exist and the paths otherwise.
 * getView inflates one of three layouts chosen by the page's EmojiFormat and reuses it through a
 * tagged ViewHolder. bindView then fills the cell: PNG cells take a resource, while GIF and custom
 * cells load an image from the path through ImageLoader, with a package-name label for stickers.
 */
package com.melnorix.talkmessage.chat.emoji.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.cache.ImageUrls;
import app.message.model.MessageContent;
import app.message.model.StickerMessage;
import app.settings.AppConfig;
import app.util.collect.StringUtils;
import com.lanvevo.android.cache.CacheManager;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.emoji.model.EmojiFormat;
import com.melnorix.talkmessage.skin.SkinManager;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.image.ImageLoader;

import java.io.File;

public class EmojiPreviewAdapter extends BaseAdapter {
	private final Context context;
	private MessageContent[] items;
	private Integer[] pngResIds;
	private String[] paths;
	
	/**
	 * Target sizes in pixels, converted from dp once when the class loads.
	 */
	private static final int gifWidth = UiUtils.dpToPx(48.0F);
	private static final int gifHeight = UiUtils.dpToPx(48.0F);
	private static final int customWidth = UiUtils.dpToPx(66.0F);
	private static final int customHeight = UiUtils.dpToPx(66.0F);
	private EmojiFormat type;
	
	class ViewHolder {
		View  container;
		ImageView image;
		TextView label;
	}
	
	public EmojiPreviewAdapter(Context context, EmojiFormat type) {
		this.context = context;
		this.type = type;
	}
	
	private void loadImage(String path, ViewHolder holder, int width, int height) {
		// Cached entries and non-mp4 paths load the thumbnail by absolute URL; an uncached mp4
		// instead loads its thumbnail file from the CacheManager cache path.
		if (AppConfig.getInstance().isCached(ImageUrls.toAbsoluteUrl(path)) || !path.toLowerCase().endsWith(".mp4")) {
			ImageLoader.create(context).loadOnMainThread(ImageUrls.toAbsoluteUrl(toThumbnailPath(path)), holder.image, width, height,
					R.drawable.ic_image_placeholder);
		} else {
			String videoPath = CacheManager.getInstance().getCachePath(toThumbnailPath(path), false);
			File videoFile = new File(videoPath);
			ImageLoader.create(context).loadOnMainThread(videoFile, holder.image, width, height, R.drawable.ic_image_placeholder);
		}
	}
	
	private String toThumbnailPath(String path) {
		// Swaps an .mp4 extension, in any letter case, for .jpg, so "clips/a.MP4" becomes
		// "clips/a.jpg"; the index > 0 check leaves a bare ".mp4" unchanged.
		if (!StringUtils.isEmpty(path) && path.toLowerCase().endsWith(".mp4")) {
			int index = path.lastIndexOf(".");
			if (index > 0 && index < path.length()) {
				path = path.substring(0, index) + ".jpg";
			}
		}
		return path;
	}
	
	private void setLabelVisibility(ViewHolder holder, int visibility) {
		if (holder.label != null) {
			holder.label.setVisibility(visibility);
		}
	}
	
	private void bindView(int position, ViewHolder holder) {
		switch (type) {
		case GIF:
			if (items[position] instanceof StickerMessage) {
				setLabelVisibility(holder, View.VISIBLE);
				if (items != null) {
					holder.label.setText(((StickerMessage) items[position]).getPackageName());
				}
				holder.label.setTextColor(SkinManager.getInstance().getSkinResources().getTextColorList());
				loadImage(paths[position], holder, gifWidth, gifHeight);
			}
			break;
		case CUSTOM:
			setLabelVisibility(holder, View.GONE);
			loadImage(paths[position], holder, customWidth, customHeight);
			break;
		case PNG:
			setLabelVisibility(holder, View.GONE);
			if (pngResIds != null && pngResIds.length > 0) {
				holder.image.setImageResource(pngResIds[position]);
			}
			break;
		}
	}
	
	@Override
	public int getCount() {
		// Ids take precedence over paths: with 4 ids and 6 paths the grid shows 4 cells.
		if (pngResIds != null && pngResIds.length > 0) {
			return pngResIds.length;
		} else if (paths != null && paths.length > 0) {
			return paths.length;
		}
		return 0;
	}
	
	@Override
	public Object getItem(int position) {
		if (pngResIds != null && pngResIds.length > 0) {
			return pngResIds[position];
		} else if (paths != null && paths.length > 0) {
			return paths[position];
		}
		return 0;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		return 1;
	}
	
	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A cell is bound only when some array is set and the entry at this position is a positive
		// id or a non-empty path; otherwise an empty ImageView takes its place.
		if ((pngResIds != null || paths != null)
		        && (pngResIds == null || pngResIds[position] != null && pngResIds[position] > 0)
		        && (paths == null || !StringUtils.isEmpty(paths[position]))) {
			ViewHolder holder;
			// The placeholder ImageView carries no tag, so recycling it inflates a real cell.
			// Because there is one view type and one format per adapter, a tagged view always has
			// the right layout.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				if (type == EmojiFormat.PNG) {
					convertView = LayoutInflater.from(context).inflate(R.layout.item_emoji_preview_png, null);
				} else if (type == EmojiFormat.GIF) {
					convertView = LayoutInflater.from(context).inflate(R.layout.item_emoji_preview_gif, null);
				} else {
					convertView = LayoutInflater.from(context).inflate(R.layout.item_emoji_preview_custom, null);
				}
				holder.container = convertView.findViewById(R.id.container);
				holder.image = (ImageView) convertView.findViewById(R.id.imageView);
				holder.label = (TextView) convertView.findViewById(R.id.moreSocialLabel);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			bindView(position, holder);
		} else {
			convertView = new ImageView(context);
		}
		return convertView;
	}
	
	public void setItems(MessageContent[] items) {
		this.items = items;
	}
	
	public void setPngResIds(Integer[] pngResIds) {
		this.pngResIds = pngResIds;
	}
	
	public void setPaths(String[] urls) {
		this.paths = urls;
	}
	
}
