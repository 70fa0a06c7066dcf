/*
 * Supplies an emoticon picker: a dialog whose grid draws one image per entry of FaceConst.faces. A
 * tap on an image passes that image's list position to the ChatEditText given at construction,
 * then closes the dialog. Only initFaceDialog assigns tipDialog, so it must run before a tap can
 * close anything.
 */
package com.tordabex.expand.chatedittext;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tordabex.conference.guangxi.R;

public class FaceGridViewAdapter extends BaseAdapter implements View.OnClickListener{
    private Context ctx;
    private ChatEditText content;
    /**
     * Stays null until initFaceDialog runs; until then onClick still inserts but has no dialog to
     * cancel.
     */
    private Dialog tipDialog;
    private ImageView imageView;

    public FaceGridViewAdapter(Context ctx,ChatEditText content){
        this.ctx = ctx;
        this.content = content;
    }

    @Override
    public int getCount() {
        return FaceConst.faces != null?FaceConst.faces.size():0;
    }

    @Override
    public Object getItem(int position) {
        return FaceConst.faces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh cell is inflated on every call and convertView is ignored, so no view is
        // recycled.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(ctx).inflate(R.layout.huiwutong_face,null);
        Face face=FaceConst.faces.get(position);
        imageView=(ImageView)layout.findViewById(R.id.facepic);
        imageView.setBackgroundResource(face.getResid());
        // onClick reads this stored position back to tell which face was tapped.
        imageView.setTag(position);
        imageView.setOnClickListener(FaceGridViewAdapter.this);
        return layout;
    }

    @Override
    public void onClick(View v) {
        // The tag is turned back into an Integer through its string form, so tapping the cell at
        // position 5 inserts index 5.
        content.insertImage(Integer.valueOf(v.getTag().toString()));
        if(tipDialog != null && tipDialog.isShowing()){
            tipDialog.cancel();
        }
    }
    public  Dialog initFaceDialog(){
        tipDialog=new Dialog(ctx,R.style.huiwutong_faceDialog);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        GridView gridView = (GridView)inflater.inflate(R.layout.huiwutong_facedialog, null);
        gridView.setCacheColorHint(0);
        gridView.setAdapter(FaceGridViewAdapter.this);
        tipDialog.setContentView(gridView);
        tipDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            // 拦截搜索键
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Only the search key is consumed; returning false for every other key leaves back
                // and the rest to the dialog's default handling.
                if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        return tipDialog;

    }
}
