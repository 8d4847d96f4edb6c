package com.sysato.kankan;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysato.yingshi.R;

import java.io.File;
import java.util.Arrays;

/**
 * A file explorer utility to browse file directories.
 */
public class FileExplorerActivity extends ListActivity
{
	private static final String TAG = FileExplorerActivity.class.getCanonicalName();
	
	FileListAdapter adapter;
	private TextView pathView;

	// ClickListener for the Add Folder button
	protected View.OnClickListener addClickListener = new AddFolderClickListener(this);
	
	/**
	 * The name field is handed to the OK listener so the typed name can be read when the button is
	 * pressed.
	 */
	protected final void showAddFolderDialog()
	{
		// inflate the add folder dialog view
		LayoutInflater factory = LayoutInflater.from(this);
		View addFolderDialog = factory.inflate(R.layout.add_new_folder_dialog, null);
		EditText folderNameInput = (EditText)addFolderDialog.findViewById(R.id.edit_folder_name);

		// show dialog
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(this.getText(R.string.add_new_folder));
		b.setIcon(R.drawable.ic_folder);
		b.setView(addFolderDialog);
		b.setPositiveButton(R.string.dialog_ok, new CreateFolderClickListener(this, folderNameInput));
		b.setNegativeButton(R.string.dialog_cancel, new DialogDismissListener(this));
		b.create().show();
	}

	// ClickListener for the Cancel button
	protected View.OnClickListener cancelClickListener = new FileExplorerCloseListener(this);

	// ClickListener for the Select button
	protected View.OnClickListener selectClickListener = new SelectDirClickListener(this);

	protected final void createFolder(String folderName)
	{
		if(adapter != null && adapter.currentDir != null)
		{
			// if the folder name is not specified, use the default name
			if (folderName == null || folderName.length() <= 0)
				folderName = getResources().getString(R.string.hint_edit_name);
	
			// create a new folder in current directory
			String path = adapter.currentDir.getAbsolutePath() + "/" + folderName;
			File newDir = new File(path);
	
			// mkdir creates one level only and returns false if the folder already exists or
			// cannot be created; that case gets the error toast.
			if (newDir.mkdir())
			{
				this.navigateTo(newDir);
				Toast.makeText(this, this.getText(R.string.add_folder_succ), Toast.LENGTH_LONG)
						.show();
			}
			else
			{
				Toast.makeText(this, this.getText(R.string.add_folder_error),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	private Handler handler = new FileExplorerHandler(this);
	boolean exitPending = false;

	/**
	 * Posted 2 s after the "press Back again" toast at the root: the wait ends, so a later Back
	 * there asks again, and the folder is listed anew.
	 */
	static void reloadDirectory(FileExplorerActivity activity)
	{
		activity.exitPending = false;
		activity.navigateTo(activity.adapter.currentDir);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if(event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch(event.getKeyCode())
			{
			case KeyEvent.KEYCODE_BACK:
				{
					if(adapter != null && adapter.currentDir != null)
					{
						// get the current working directory
						String currentDirName = adapter.currentDir.getAbsolutePath();
						
						// At the root, the first Back only sets exitPending, shows a toast and
						// posts message 0 for 2000 ms later; a Back while exitPending is set
						// finishes the activity.
						if(currentDirName.equals("/"))
						{
							if(exitPending)
							{
								finish();
							}
							else
							{
								exitPending = true;
								
								// show toast
								Toast.makeText(this, this.getText(R.string.get_to_root), Toast.LENGTH_SHORT).show();
				    			
				    			// send exit message
								handler.sendEmptyMessageDelayed(0, 2000);
							}
							
							return true;
						}
						else
						{
							// go to the parent directory
							File parentDir = (File)adapter.getItem(0);
							navigateTo(parentDir);
							return true;
						}
					}
				} break;
				
			default: break;
			}
		}
		
		// Other keys, and Back when no directory is set, get the default handling.
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
	    // Window features must be requested before setContentView.
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
		setContentView(R.layout.file_explorer);

		// 透明对话框的宽和高 Required to make window cover the screen
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		getWindow().setAttributes(lp);

		// set event listeners
		((Button) findViewById(R.id.btn_add)).setOnClickListener(addClickListener);
		((Button) findViewById(R.id.btn_cancel)).setOnClickListener(cancelClickListener);
		((Button) findViewById(R.id.btn_select)).setOnClickListener(selectClickListener);

		// set path views
		pathView = (TextView)findViewById(R.id.textview_path);

		// get previous list adapter
		adapter = (FileListAdapter)this.getLastNonConfigurationInstance();
		
		// create the file list adapter
		if(adapter == null)
		{
			// create the adapter
			adapter = new FileListAdapter(this, this);
			this.setListAdapter(adapter);
			
			// go to the current directory
			String startPath = AppSettings.getDownloadPath(this);
			// With no download path configured, browsing starts at the root.
			if(startPath == null)
			{
				startPath = "/";
			}
			
			navigateTo(new File(startPath));
		}
		else
		{
			this.setListAdapter(adapter);
			pathView.setText(adapter.currentDir.getAbsolutePath());
		}
	}

	@Override
	public void onDestroy()
	{
		// do some cleaning work
		setListAdapter(null);

		super.onDestroy();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// get the current adapter
		if(adapter != null)
		{
			// get the clicked item
			File clickedItem = (File)adapter.getItem(position);

			// if the item is a directory, go to the directory
			if(clickedItem.isDirectory())
			{
				navigateTo(clickedItem);
			}
		}
	}

	private void navigateTo(final File dir)
	{
		String path = dir.getAbsolutePath();
		pathView.setText(path);
		
		// query for all folders in the current directory
		File[] content = null;
		
		// listFiles returns null for an unreadable path or a non-directory, and sorting null
		// throws; the catch turns both into an empty list.
		try
		{
			// trim the list to apply a new filter for folders
			content = dir.listFiles(new DirectoryFilter(this));
			// sort the directories
			Arrays.sort(content, new FileSizeComparator(this));
		}
		catch(Exception e)
		{
			content = new File[0];
		}
		
		// if this is not the root directory, add up-dir link
		if(!path.equals("/"))
		{
			// create a new content array
			File[] oldContent = content;
			// For example, 3 subfolders give an array of 4: the parent at index 0 and the folders
			// at 1 to 3.
			content = new File[oldContent.length + 1];
			
			// copy old content items to the new array
			System.arraycopy(oldContent, 0, content, 1, oldContent.length);
			
			// use the parent directory as the first item
			content[0] = new File(dir.getParent());

			// set the content of adapter
			adapter.setDirectory(dir, content, false);
		}
		else
		{
			// set the content list as root
			adapter.setDirectory(dir, content, true);
		}
	}
	
	/**
	 * Retaining the adapter keeps the current directory across a configuration change.
	 */
	@Override
	public Object onRetainNonConfigurationInstance()
	{
		return adapter;
	}
}
