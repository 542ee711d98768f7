/*
 * Shows one list row per file. getView inflates a row or reuses a recycled one, then fills in an
 * icon, the file's name, and either a size or an entry count. To pick the icon, setFileIcon looks
 * up a type string for the file's extension in the MimeTypeRegistry singleton, tests it for the
 * words image, audio, text or video, and then falls back on checks of the extension itself. Icons
 * are decoded once per adapter, in the constructor.
 */
package com.evrovan.reader.doggy.ui.font;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.commonlib.util.FileUtils;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.ui.view.avatar.AvatarSaver;

import java.io.File;
import java.text.DecimalFormat;

public class FileBrowserAdapter extends ObjectListAdapter<File> {
	private static String TAG = FileBrowserAdapter.class.getSimpleName();

	/**
	 * Stored as the row's tag, so a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder{
		public TextView nameView;
		public TextView sizeView;
		public ImageView thumbnailView;
	}
	
	protected Bitmap directoryIcon;
	protected Bitmap audioIcon;
	protected Bitmap textIcon;
	protected Bitmap videoIcon;
	protected Bitmap archiveIcon;
	protected Bitmap genericFileIcon;
	/**
	 * Prints at most two decimals and drops trailing zeros: 2.0 prints as "2" and 1.456 as "1.46".
	 */
	DecimalFormat sizeFormat = new DecimalFormat("#.##");


	public FileBrowserAdapter(Context context, File[] files) {
		super(context, 0, files);
		loadIcons(context);
	}
	
	/**
	 * The directory is listed only once, here, so files added or removed on disk afterwards do not
	 * appear in this adapter.
	 */
	public FileBrowserAdapter(Context context, File dir) {
		this(context, FileUtils.sortFiles(dir.listFiles(),context));
	}
	
	/**
	 * Only directoryIcon uses its own drawable; the other five fields all decode the same file
	 * drawable, so every non-directory row shows the same picture.
	 */
	void loadIcons(Context context) {

		directoryIcon = AvatarSaver.decodeBitmap(context.getResources(), 50, 50, R.drawable.file_browser_item_dir);
		audioIcon = AvatarSaver.decodeBitmap(context.getResources(), 50, 50, R.drawable.file_browser_item_file);
		textIcon = AvatarSaver.decodeBitmap(context.getResources(), 50, 50, R.drawable.file_browser_item_file);
		videoIcon = AvatarSaver.decodeBitmap(context.getResources(), 50, 50,R.drawable.file_browser_item_file);
		archiveIcon = AvatarSaver.decodeBitmap(context.getResources(), 50, 50,
				R.drawable.file_browser_item_file);
		genericFileIcon = AvatarSaver.decodeBitmap(context.getResources(), 50, 50,
				R.drawable.file_browser_item_file);

	}

	/**
	 * The order of the branches decides the icon. Because the tests use contains, "odt" maps to
	 * "application/vnd.oasis.opendocument.text", which matches "text". The "js" check is there
	 * because js maps to "application/x-javascript". A null type falls through to the zip/apk
	 * check and then to the generic icon.
	 */
	protected void setFileIcon(ImageView iv, File file, String fileExtesion) {
		MimeTypeRegistry mimeTypeRegistry = MimeTypeRegistry.getInstance();
		String mimetype = mimeTypeRegistry.getMimeTypeFromExtension(fileExtesion);

		if((mimetype != null) && mimetype.contains("image")){
			iv.setImageBitmap(genericFileIcon);
		}else if((mimetype != null) && mimetype.contains("audio")){
			iv.setImageBitmap(audioIcon);
		}else if(((mimetype != null) && mimetype.contains("text"))
				|| fileExtesion.equals("js")){
			iv.setImageBitmap(textIcon);
		}else if((mimetype != null) && mimetype.contains("video")){
			iv.setImageBitmap(videoIcon);
		}else if(fileExtesion.equals("zip")|| fileExtesion.equals("apk") ){
			iv.setImageBitmap(archiveIcon);
		}else{
			iv.setImageBitmap(genericFileIcon);
		}

	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
	        LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.file_list_item, parent, false);
			viewHolder.thumbnailView = (ImageView) convertView.findViewById(R.id.thumbnail);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.file_name);
			viewHolder.sizeView = (TextView) convertView.findViewById(R.id.file_size);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		if(getItems().isEmpty()){
			Log.d(TAG, "The listview is empty");
		}else{
			File file = getItems().get(position);
			if(file == null)
				return convertView;
			

			// Set the icons
			if (viewHolder.thumbnailView != null) {
				if (file.isFile()) {
					String fileName = file.getName();
					// With no dot, lastIndexOf returns -1, so the whole name is used: "README"
					// yields "README".
					String fileExtesion = fileName.substring(fileName.lastIndexOf(".")+1);
					String fileStuff = MimeTypeMap.getFileExtensionFromUrl(file.getName());
					// The platform helper's result is used first; the substring is the fallback
					// only when the helper returns an empty string.
					if(fileStuff.equals("")){
						setFileIcon(viewHolder.thumbnailView,file,fileExtesion);
					}else{
						setFileIcon(viewHolder.thumbnailView,file,fileStuff);
					}
					
				}else if (file.isDirectory()){
					viewHolder.thumbnailView.setImageBitmap(directoryIcon);
				}else {
					viewHolder.thumbnailView.setImageBitmap(genericFileIcon);
				}
				
			}

			// Sets the name (without path)
			if (viewHolder.nameView != null) {
				viewHolder.nameView.setText(file.getName());
			}
			String fileInfo  = "";
			if(file.isDirectory()){
				String[] fileList = file.list();
				// list() can return null, for example for a directory that cannot be read, and
				// that case is shown as 0.
				int count = (fileList == null) ? 0 : fileList.length;
				fileInfo = String.valueOf(count) + " 项";
			}else{
				// Whole kilobytes choose the unit, but the number shown comes from the exact
				// length. So 1,025,000 bytes gives 1000, which is not above 1000, and prints
				// "1000.98 KB"; 2,097,152 bytes gives 2048 and prints "2 MB".
				long size = (file.length())/1024;
				if(size >1000){
				    fileInfo = sizeFormat.format(file.length()/1024.0f/1024.0f)+" MB";
				}else{
				    fileInfo = sizeFormat.format(file.length()/1024.0f)+" KB";		
				}
			}
			viewHolder.sizeView.setText(fileInfo)	;
		}
		return convertView;
	}
	
}
