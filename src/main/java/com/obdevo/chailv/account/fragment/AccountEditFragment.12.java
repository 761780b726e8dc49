/*
 * Turns photos returned from the camera or picker into local attachment entries and refreshes the
 * attachment list. takeSuccess walks each returned image and builds a FileRepertory marked as
 * local. It picks that entry's URL, adds it to fileRepertories, and notifies
 * accountAttachmentAdapter once at the end. For camera shots whose original path contains "sscl",
 * the URL is built from currentPhotoName. onViewStateRestored reloads that name from the saved
 * state under the key "currentPhotoName".
 */
package com.obdevo.chailv.account.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import com.obdevo.chailv.account.BackPressedHandler;
import com.obdevo.chailv.account.adapter.AccountAttachmentAdapter;
import com.obdevo.chailv.photo.TakePhotoFragment2;
import com.obdevo.chailv.reimburse.entity.FileRepertory;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import java.util.ArrayList;

public class AccountEditFragment extends TakePhotoFragment2 implements View.OnTouchListener, BackPressedHandler {
    private AccountAttachmentAdapter accountAttachmentAdapter;
    /**
     * Backs the attachment list; takeSuccess only appends to it and never clears it, so repeated
     * picks accumulate.
     */
    private ArrayList<FileRepertory> fileRepertories = new ArrayList<>();
    private String currentPhotoName = "";

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if(savedInstanceState!=null){
            // Runs only when saved state exists, so a camera result that arrives after recreation
            // still maps to the remembered file name.
            currentPhotoName=savedInstanceState.getString("currentPhotoName");
        }
    }

    /**
     * 处理拍照或选择完毕后返回的图片信息，加入附件列表
     */
    @Override
    public void takeSuccess(TResult result) {
        System.out.println("hahahe.....");
        super.takeSuccess(result);

        if(result!=null&&result.getImages()!=null){
            for(TImage image:result.getImages()){
                System.out.println("image不为空...");
                FileRepertory fileRepertory=new FileRepertory();
                fileRepertory.setLocalFile(true);

                /**
                 * 如果是拍照的话，那么设置当前照片名称为前次生成的名称
                 */
                if(image.getFromType()== TImage.FromType.CAMERA){
                    if(image.getOriginalPath().contains("sscl")){
                        // Example: with currentPhotoName "a.jpg" the URL becomes the external
                        // storage root plus "/sscl/a.jpg", and the original path is ignored.
                        String path=Environment.getExternalStorageDirectory().toString()+"/sscl/"+currentPhotoName;
                        fileRepertory.setUrl(path);
                    }else {
                        fileRepertory.setUrl(image.getOriginalPath());
                    }

                }else {
                    fileRepertory.setUrl(image.getOriginalPath());
                }
                System.out.println("image不为空的url地址是：：：..."+fileRepertory.getUrl());
                fileRepertories.add(fileRepertory);
            }
            // Called once after the loop, so a single refresh covers every entry added.
            accountAttachmentAdapter.notifyDataSetChanged();
        }else {
            System.out.println("result.getImages()为空...");
        }
    }

    /** 吞掉所有触摸事件 */
    private class SimpleEatTouch implements View.OnTouchListener{

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes every event, so a view using this listener does not react to
            // touches.
            return true;
        }
    }

    /**
     * Left empty, so this fragment adds no menu items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }
}
