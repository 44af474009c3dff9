// Stand-in for the photo picker library: PhotoPickerIntent. The library's own picker screen is
// not here, so the intent asks the system for images (ACTION_GET_CONTENT, image/*), allowing
// several when the model is MULTI; the picker options ride along as extras.
package com.bratatia.uploadimage.intent;

import android.content.Context;
import android.content.Intent;

import com.bratatia.uploadimage.SelectModel;

import java.util.ArrayList;

public class PhotoPickerIntent extends Intent {
    private static final String EXTRA_SHOW_CAMERA = "show_camera";
    private static final String EXTRA_SELECT_COUNT = "max_select_count";
    private static final String EXTRA_SELECT_MODE = "select_count_mode";
    private static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";

    public PhotoPickerIntent(Context context) {
        super(Intent.ACTION_GET_CONTENT);
        setType("image/*");
        addCategory(Intent.CATEGORY_OPENABLE);
    }

    public void setSelectModel(SelectModel model) {
        putExtra(EXTRA_SELECT_MODE, model.name());
        putExtra(Intent.EXTRA_ALLOW_MULTIPLE, model == SelectModel.MULTI);
    }

    public void setShowCamera(boolean showCamera) {
        putExtra(EXTRA_SHOW_CAMERA, showCamera);
    }

    public void setMaxTotal(int total) {
        putExtra(EXTRA_SELECT_COUNT, total);
    }

    public void setSelectedPaths(ArrayList<String> paths) {
        putStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST, paths);
    }
}
