/*
 * Lets the user pick a gallery image, sends it to the Aviary editor, and then shows the newest
 * picture from external storage. Creating the view starts the picker at once. The picker's result
 * and the editor's result both come back through onActivityResult, told apart by the two request
 * codes. pickSource tells the pick branch where the image came from.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.aviary.android.feather.sdk.AviaryIntent;
import com.valvitix.birthdayphotopostercollage.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class EffectFragment extends BaseFragment {

	File[] pictureFiles ;
	ArrayList<String> imagePaths = new ArrayList<String>();
	/**
	 * Request codes matched in onActivityResult: a pick result starts the editor, and an edit
	 * result reloads the shown picture.
	 */
	private final int pickRequestCode = 111;
	private final int editRequestCode = 222;
	/**
	 * A value of 1 takes the image from cameraUri and 2 takes it from the returned intent's data.
	 * Any other value, including the initial 0, drops the pick result.
	 */
	private int pickSource;
	private Uri cameraUri;
	ImageView editorImage;
	Uri imageUri;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_effect, container,
				false);

		// The picker is launched before editorImage is looked up. This works because its result
		// arrives later through onActivityResult, after this method has returned the view.
		pickImage(pickRequestCode);
		editorImage =  (ImageView)view.findViewById(R.id.ivEditorImage);

		return view;
	}

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
		super.onActivityResult(requestCode, resultCode, returnedIntent);
		// Cancelled or failed results are ignored for both request codes.
		if(resultCode == Activity.RESULT_OK){
			if (requestCode == pickRequestCode) {
				if (pickSource == 1) {
					imageUri = this.cameraUri;
				} else if (pickSource == 2) {
					imageUri = returnedIntent.getData();
					Log.e("CALL", "URL :- " + imageUri);
				} else {
					return;
				}
				// The editor is started for a result with editRequestCode, so its completion lands
				// in the branch below.
				startActivityForResult(new AviaryIntent.Builder(getActivity()).setData(imageUri).build(), editRequestCode);
			} else if (requestCode == editRequestCode) {
				System.out.println("IMAGE SAVED.");
				Toast.makeText(getActivity(),"Image Saved", Toast.LENGTH_SHORT).show();
				// Clearing first makes the next setImageURI load the file even if its URI equals
				// the one already shown.
				editorImage.setImageURI(null);
				loadPictures();
			}
		}
	}

	public void loadPictures(){
		File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/");
		if (dir.isDirectory())
		{
			pictureFiles = dir.listFiles();
			// listFiles() gives null on an I/O error and an empty array for an empty folder
			if (pictureFiles == null || pictureFiles.length == 0) {
				return;
			}
			// "Last" means newest: the listing is ordered by modification time.
			Arrays.sort(pictureFiles, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
			// After the ascending sort, the last entry is the newest. For example, files modified
			// at 100, 300 and 200 sort to 100, 200, 300, and the one at 300 is logged and shown.
			Log.e("CALL","Path :- "+pictureFiles[pictureFiles.length-1].getAbsolutePath());
			editorImage.setImageURI(Uri.fromFile(pictureFiles[pictureFiles.length - 1]));

			// imagePaths is not cleared here, so each call appends the whole listing after
			// whatever earlier calls added.
			for(int i=0;i<pictureFiles.length;i++){
				imagePaths.add(pictureFiles[i].getAbsolutePath());
			}
		}
	}

	public void pickImage(int pickRequestCode) {
		Intent pickImageIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(pickImageIntent, pickRequestCode);
		// Set right after launching the picker, which is still before its result can be delivered
		// to onActivityResult.
		pickSource = 2;
	}
}
