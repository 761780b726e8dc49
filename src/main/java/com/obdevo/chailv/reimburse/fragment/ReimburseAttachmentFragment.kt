/*
 * Shows the attachments of a reimburse in a three-column grid and lets the user add photos from
 * the camera or gallery, with a cap of nine. init and setContentAdapter must both be called before
 * the view is created, because onViewCreated reads the lateinit reimburse and the adapter's
 * action. Action 0 starts from the upload button, action 1 shows existing files with delete
 * enabled, and any other action shows them read-only. The grid keeps the add tile, defaultFile, as
 * the last adapter item; taken images are inserted in front of it, and a data observer restores or
 * removes it. When the action is 1, additions and deletions are tracked in two lists for the
 * caller to read back.
 */
package com.obdevo.chailv.reimburse.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

import com.obdevo.chailv.R
import com.obdevo.chailv.base.BaseArrayAdapter
import com.obdevo.chailv.photo.PhotoViewActivity
import com.obdevo.chailv.photo.TakePhotoFragment2
import com.obdevo.chailv.reimburse.adapter.ReimburseAttachmentAdapter
import com.obdevo.chailv.reimburse.adapter.ReimburseContentViewPagerAdapter
import com.obdevo.chailv.reimburse.entity.FileRepertory
import com.obdevo.chailv.reimburse.entity.Reimburse
import com.obdevo.chailv.utils.CommonUtils
import com.obdevo.chailv.utils.PopMenuUtil
import com.obdevo.chailv.utils.RepeatedlyClickUtils
import com.jph.takephoto.model.TImage
import com.jph.takephoto.model.TResult

import java.io.File
import java.io.Serializable
import java.util.Collections

class ReimburseAttachmentFragment : TakePhotoFragment2(), View.OnClickListener {

    private val TAG = "ExpenseAttachment";
    private lateinit var reimburse: Reimburse;
    private var contentViewPagerAdapter: ReimburseContentViewPagerAdapter? = null;
    private lateinit var btn_expense_attachment_upload: Button;
    private lateinit var iv_expense_attachment_img: ImageView;
    private lateinit var rv_expense_attachment: RecyclerView;
    private var reimburseAttachmentAdapter: ReimburseAttachmentAdapter? = null;
    /**
     * Backing list for a grid built by firstCreate; it starts with only the add tile.
     */
    private var attachments = ArrayList<FileRepertory>();
    /**
     * The add tile; its url carries the marker "testAnd", which is how getAttachments and
     * onViewCreated tell it apart from real files.
     */
    private var defaultFile = FileRepertory();
    /**
     * Name of the last camera shot, kept so takeSuccess can rebuild the file path after the camera
     * returns.
     */
    private var currentPhotoName = "";
    private lateinit var  fileRepertory : FileRepertory;
    /**
     * Files removed by the user while the action is 1; created only in onViewCreated for that
     * action.
     */
    private var arrayDelete : ArrayList<FileRepertory>?=null;
    /**
     * Files picked while the action is 1, trimmed by getAddNewAttchments before it returns them.
     */
    private var addNewAttachments : ArrayList<FileRepertory>?=null;


    fun init(bundle: Bundle) {
        // Must run before onViewCreated, which dereferences reimburse without a check.
        reimburse = bundle.getSerializable("reimburse") as Reimburse;
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        rootView = inflater.inflate(R.layout.fragment_expense_attachment_empty, container, false);
        // Only the "testAnd" prefix matters to the rest of the class; the drawable text just
        // follows it.
        defaultFile.url = "testAnd" + activity.resources.getDrawable(R.drawable.icon_expense_attachment_add);
        btn_expense_attachment_upload = rootView.findViewById(R.id.btn_expense_attachment_upload) as Button;
        iv_expense_attachment_img = rootView.findViewById(R.id.iv_expense_attachment_img) as ImageView;
        rv_expense_attachment = rootView.findViewById(R.id.rv_expense_attachment) as RecyclerView;
    }


    fun prepared(): Boolean {
        return true;
    }


    override fun onDestroyView() {
        super.onDestroyView();
        PopMenuUtil.dismissPopMenu();
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState);
        val arrayList: ArrayList<FileRepertory>? = reimburse.fileRepertories;
        var size = arrayList?.size ?: 0;
        // Throws if setContentAdapter was not called first.
        if(contentViewPagerAdapter!!.action == 0){
            btn_expense_attachment_upload.setOnClickListener(this);
        }else if(contentViewPagerAdapter!!.action == 1){
            // Both tracking lists exist only on this branch, so updateData and the delete
            // listeners depend on the action being 1 here.
            arrayDelete = ArrayList<FileRepertory>(7);
            addNewAttachments= ArrayList<FileRepertory>(7);
            if (null != arrayList && arrayList.size >= 1) {
                iv_expense_attachment_img.visibility = View.GONE;
                btn_expense_attachment_upload.visibility = View.GONE;
                rv_expense_attachment.visibility = View.VISIBLE;
                val gridLayoutManager: GridLayoutManager = GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false);
                gridLayoutManager.generateLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                rv_expense_attachment.layoutManager = gridLayoutManager;
                reimburseAttachmentAdapter = ReimburseAttachmentAdapter(activity, arrayList);
                reimburseAttachmentAdapter!!.setToDelete(true);
                // With fewer than nine files the add tile must be last. If the saved list already
                // ends in an old tile, it is swapped for the current one, so a list of 3 files
                // plus a tile stays at 4 items; otherwise the tile is appended, giving 4 from 3.
                if(size<9){
                     if(null!=arrayList[size-1]){
                     // A trailing item whose url contains "testAnd" is the add placeholder; a list
                     // saved with it has it replaced by the current placeholder.
                     if(arrayList[size-1].url.contains("testAnd")){
                         arrayList[size-1] = defaultFile;
                         reimburseAttachmentAdapter!!.notifyItemChanged(size-1);
                     }else{
                         arrayList.add(defaultFile);
                     }
                     }else{
                         arrayList.add(defaultFile);
                     }
                }else{
                    // Nine or more files: display-all mode, in which the click listener treats the
                    // last cell as an image rather than the add tile.
                    reimburseAttachmentAdapter!!.setDisplayAll(true);
                }
                reimburseAttachmentAdapter!!.setOnItemClickListener(object : BaseArrayAdapter.OnItemClickListener {
                    override
                    fun onClick(position: Int) {
                        if (RepeatedlyClickUtils.isNotFastClick()) {
                            // The last cell opens the add menu only when display-all is off, since
                            // only then is it the add tile.
                            if (!reimburseAttachmentAdapter!!.getDisplayAll() && reimburseAttachmentAdapter!!.itemCount - 1 == position) {
                                //如果点击的是最后一个 add 
                                showAttachmentChoose();
                            } else {
                                //看大图
                                val intent: Intent = Intent(activity, PhotoViewActivity::class.java);
                                intent.putExtra("start_type", 0);
                                // The clicked FileRepertory is passed whole to the viewer, so it
                                // must be Serializable.
                                intent.putExtra("simple_data", reimburseAttachmentAdapter!!.getItem(position) as Serializable);
                                startActivity(intent);
                            }
                        }
                    }
                }
                );

                reimburseAttachmentAdapter!!.setOnItemDeleteLisenter(object : ReimburseAttachmentAdapter.OnItemDeleteLisenter {
                    override fun onClick(position: Int) {
                        // The item is recorded as deleted and dropped from the new-file list, so a
                        // photo added and then removed in one session is not reported as new.
                        arrayDelete!!.add(reimburseAttachmentAdapter!!.getItem(position));
                        addNewAttachments!!.remove(reimburseAttachmentAdapter!!.getItem(position));
                        // Once below nine files, the add tile is shown again.
                        if(position<9){
                            reimburseAttachmentAdapter!!.setDisplayAll(false);
                        }
                    }
                });

                // A full data change or a removal can leave the tile missing or the grid empty;
                // addAgain restores the right layout.
                reimburseAttachmentAdapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                    override fun onChanged() {
                        super.onChanged();
                        addAgain();
                    }

                    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                        super.onItemRangeRemoved(positionStart, itemCount);
                        addAgain();
                    }
                });
                rv_expense_attachment.adapter = reimburseAttachmentAdapter;
            } else {
                // An empty list in edit mode starts from the upload button, like action 0.
                btn_expense_attachment_upload.setOnClickListener(this);
            }

            
        }else{
            // Any other action is read-only: no add tile and no delete, and every cell opens the
            // viewer.
            if (null != arrayList && arrayList.size >= 1) {
                iv_expense_attachment_img.visibility = View.GONE;
                btn_expense_attachment_upload.visibility = View.GONE;
                rv_expense_attachment.visibility = View.VISIBLE;
                val gridLayoutManager: GridLayoutManager = GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false);
                gridLayoutManager.generateLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                rv_expense_attachment.layoutManager = gridLayoutManager;
                reimburseAttachmentAdapter = ReimburseAttachmentAdapter(activity, arrayList);
                reimburseAttachmentAdapter!!.setToDelete(false);
                reimburseAttachmentAdapter!!.setDisplayAll(true);
                rv_expense_attachment.adapter = reimburseAttachmentAdapter;
                reimburseAttachmentAdapter!!.setOnItemClickListener(object : BaseArrayAdapter.OnItemClickListener {
                    override
                    fun onClick(position: Int) {
                        if (RepeatedlyClickUtils.isNotFastClick()) {
                            //看大图
                            val intent: Intent = Intent(activity, PhotoViewActivity::class.java);
                            intent.putExtra("start_type", 0);
                            intent.putExtra("simple_data", reimburseAttachmentAdapter!!.getItem(position) as Serializable);
                            startActivity(intent);
                        }
                    }
                }
                );
            } else {
                // With nothing to show and no way to add, the upload button is disabled.
                btn_expense_attachment_upload.isClickable=false;
                btn_expense_attachment_upload.isEnabled=false;

            }
        }

    }

    /**
     * Handles both the upload button and the three entries of the pop menu, which
     * showAttachmentChoose registers with this fragment as listener.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_expense_attachment_upload ->
                showAttachmentChoose();
            R.id.tv_dialog_choose_photograph -> {
                PopMenuUtil.dismissPopMenu();
                //拍照
                currentPhotoName = System.currentTimeMillis().toString() + ".jpg";
                val file = File(Environment.getExternalStorageDirectory(), "/sscl/" + currentPhotoName);
                if (!file.parentFile.exists()) {
                    file.parentFile.mkdirs();
                }
                val imageUri = Uri.fromFile(file);
                takePhoto!!.onPickFromCapture(imageUri);
            }
            R.id.tv_dialog_choose_gallery -> {
                PopMenuUtil.dismissPopMenu();
                //相册
                if (null != reimburseAttachmentAdapter && !CommonUtils.isListEmpty(reimburseAttachmentAdapter!!.data)) {
                    // The adapter's size counts the add tile, so 10 minus size leaves room for
                    // exactly nine photos. For example, 4 photos plus the tile is 5, so 5 more may
                    // be picked.
                    var size = reimburseAttachmentAdapter!!.data.size;
                    takePhoto!!.onPickMultiple(10 - size);
                } else {
                    // With no adapter yet, the grid is empty and the full nine may be picked.
                    takePhoto!!.onPickMultiple(9);
                }
            }
            R.id.tv_dialog_choose_cancell ->
                PopMenuUtil.dismissPopMenu();
        }
    }


    fun getAttachments(): ArrayList<FileRepertory>? {
        // For actions 0 and 1 the caller gets a new list with the add tile filtered out, or null
        // if no grid was ever built.
        if(0==contentViewPagerAdapter!!.action||1==contentViewPagerAdapter!!.action){
            if(null==reimburseAttachmentAdapter){
                return null;
            }
            if(reimburseAttachmentAdapter!!.data.size>0){
                val sampleDatas = ArrayList<FileRepertory>(reimburseAttachmentAdapter!!.data.size - 1);
                reimburseAttachmentAdapter!!.data.forEachIndexed { i: Int, item: FileRepertory ->
                    if (!item.url.contains("testAnd")) {
                        sampleDatas.add(item);
                    }
                }
                return sampleDatas;

            }else{
                return reimburseAttachmentAdapter?.data;
            }
        }else{
            // Read-only mode has no add tile, so the adapter's own list is returned as is.
            return reimburseAttachmentAdapter?.data;
        }

    }

    fun getAddNewAttchments() : ArrayList<FileRepertory>? {
        // A new file whose url contains the url of a deleted file is dropped. The copy is iterated
        // so that removal does not disturb the loop.
        if(!CommonUtils.isListEmpty(arrayDelete)&&!CommonUtils.isListEmpty(addNewAttachments)){
            ArrayList<FileRepertory>(addNewAttachments!!).forEachIndexed { index,fRep ->
                arrayDelete!!.forEachIndexed{ii: Int, item: FileRepertory ->

                    if (fRep.url.contains(item.url)) {
                        addNewAttachments!!.remove(fRep);
                    }
            }
        }
        }
        // Entries that already carry an id are removed, leaving only files with an empty id.
        if(!CommonUtils.isListEmpty(addNewAttachments)){
            addNewAttachments!!.forEachIndexed{ii: Int, item: FileRepertory ->
                if(!TextUtils.isEmpty(item.id)){
                    addNewAttachments!!.remove(item);
                }

            }
        }
        return addNewAttachments;
    }

    fun getDeleteAttchments(): ArrayList<FileRepertory>? {
        return arrayDelete;
    }

    fun setContentAdapter(contentViewPagerAdapter: ReimburseContentViewPagerAdapter) {
        this.contentViewPagerAdapter = contentViewPagerAdapter;
    }

    /**
     * 添加成功后的状态，组合第一次换item 布局的问题?(通过判断 btn_expense_attachment_upload 是否还显示)
     *
     * @param result
     */
    override fun takeSuccess(result: TResult?) {
        super.takeSuccess(result);
        // firstCreate swaps the empty layout for the grid on the first addition, so the adapter
        // exists before updateData uses it.
        if (null != result) {
            firstCreate();
            if (!CommonUtils.isListEmpty(result.getImages())) {
                result.images.forEach {
                        fileRepertory= FileRepertory();
                        if (it.fromType == TImage.FromType.CAMERA) {
                            // For a camera image stored under "sscl", the url is rebuilt from the
                            // remembered name instead of the path the library reports.
                            if (it.originalPath.contains("sscl")) {
                                fileRepertory.url = Environment.getExternalStorageDirectory().toString() + "/sscl/" + currentPhotoName;
                            } else {
                                fileRepertory.url = it.originalPath;
                            }
                        } else {
                            fileRepertory.url = it.originalPath;
                        }
                        updateData(fileRepertory);
                    // This return leaves takeSuccess itself, because forEach is inline, so any
                    // images picked past the ninth are ignored.
                    if (hasUploadMax()) {
                        return ;
                    }
                }
            }
        }
    }

    /**
     * 初始显示的布局和明细页面图片视图左右
     */
    private fun firstCreate() {
        // Runs only while the upload button is visible, that is while no grid has been set up;
        // later results reuse the existing adapter.
        if (View.VISIBLE == btn_expense_attachment_upload!!.visibility) {
            iv_expense_attachment_img!!.visibility = View.GONE;
            btn_expense_attachment_upload!!.visibility = View.GONE;
            rv_expense_attachment!!.visibility = View.VISIBLE;

            attachments.add(defaultFile);
            val gridLayoutManager: GridLayoutManager = GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false);
            gridLayoutManager.generateLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rv_expense_attachment.layoutManager = gridLayoutManager;
            reimburseAttachmentAdapter = ReimburseAttachmentAdapter(activity, attachments);
            reimburseAttachmentAdapter!!.setOnItemClickListener(object : BaseArrayAdapter.OnItemClickListener {
                override
                fun onClick(position: Int) {
                    if (RepeatedlyClickUtils.isNotFastClick()) {
                        // Inside a grid built here, the add tile opens the menu only for actions 0
                        // and 1.
                        if (!reimburseAttachmentAdapter!!.getDisplayAll() && reimburseAttachmentAdapter!!.itemCount - 1 == position) {
                            //如果点击的是最后一个 add   两个类型！
                            if((null != contentViewPagerAdapter && contentViewPagerAdapter!!.action == 0)
                                    || (null != contentViewPagerAdapter && contentViewPagerAdapter!!.action == 1)){
                                showAttachmentChoose();
                            }

                        } else {
                            //看大图
                            val intent: Intent = Intent(activity, PhotoViewActivity::class.java);
                            intent.putExtra("start_type", 0);
                            intent.putExtra("simple_data", reimburseAttachmentAdapter!!.getItem(position) as Serializable);
                            startActivity(intent);
                        }
                    }
                }
            }
            );
            // Deletion tracking is attached only for action 1, where the tracking lists exist.
            if(contentViewPagerAdapter!!.action == 1) {
                reimburseAttachmentAdapter!!.setOnItemDeleteLisenter(object : ReimburseAttachmentAdapter.OnItemDeleteLisenter {
                    override fun onClick(position: Int) {
                        arrayDelete!!.add(reimburseAttachmentAdapter!!.getItem(position));
                        addNewAttachments!!.remove(reimburseAttachmentAdapter!!.getItem(position));
                        if(position<9){
                            reimburseAttachmentAdapter!!.setDisplayAll(false);
                        }
                    }
                });

            }

            reimburseAttachmentAdapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    super.onChanged();
                    addAgain();
                }

                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                    super.onItemRangeRemoved(positionStart, itemCount);
                    addAgain();
                }
            });
            rv_expense_attachment.adapter = reimburseAttachmentAdapter;


        }
    }

    /**
     * 展示添加附件的对话框
     */
    private fun showAttachmentChoose() {
        // These three ids are the menu entries handled in onClick.
        val res = IntArray(3);
        res[0] = R.id.tv_dialog_choose_photograph;
        res[1] = R.id.tv_dialog_choose_gallery;
        res[2] = R.id.tv_dialog_choose_cancell;
        PopMenuUtil.showPopMenu(activity, R.layout.dialog_comment_choose_attachment, rootView, this, *res);
    }

    /**
     * 添加一张拍照或图库中的图，并把add图片移到最后
     */
    private fun updateData(it: FileRepertory) {
        // Only action 1 records additions, and it uses the list created in onViewCreated.
        if(1==contentViewPagerAdapter!!.action){
            addNewAttachments!!.add(it);
        }
        // The new item is appended after the add tile, and then the last two items are swapped.
        // For example, [a, b, +] becomes [a, b, +, c] and then [a, b, c, +], with an insert
        // reported at 2 and a change at 2..3.
        reimburseAttachmentAdapter!!.slientAdd(it);
        val data = reimburseAttachmentAdapter!!.data;
        val size = data.size;
        if (size > 1) {
            Collections.swap(data, size - 2, size - 1);
            reimburseAttachmentAdapter!!.notifyItemInserted(size - 2);
            reimburseAttachmentAdapter!!.notifyItemRangeChanged(size - 2, 2);
        }
    }

    /**
     * 有9张照片时隐藏add图片
     */
    private fun hasUploadMax(): Boolean {
        if (null != reimburseAttachmentAdapter) {
            if (null != reimburseAttachmentAdapter!!.data) {
                // Ten items means nine photos plus the add tile. The tile at index 9 is removed
                // and display-all is turned on, so the last cell is treated as a photo.
                if (reimburseAttachmentAdapter!!.itemCount == 10) {
                    // The toast shows only when newly added files are being tracked.
                    if (!CommonUtils.isListEmpty(addNewAttachments)) {
                        Toast.makeText(activity, "最多上传9张照片", Toast.LENGTH_LONG).show();
                    }
                    reimburseAttachmentAdapter!!.remove(9);
                    reimburseAttachmentAdapter!!.setDisplayAll(true);
                    return true;
                }
            }
        }
        return false;
    }

    //能否可以长按删除
    fun canDelete(): Boolean {
        // Both this and setDelete need the grid adapter to exist already.
        return reimburseAttachmentAdapter!!.getToDelete();
    }

    //item置为可删除
    fun setDelete(toDelete: Boolean) {
        reimburseAttachmentAdapter!!.setToDelete(toDelete);
    }

    private fun addAgain() {
        val size = reimburseAttachmentAdapter!!.itemCount;
        // One item left means only the add tile remains. The grid is cleared and the empty layout
        // with the upload button comes back.
        if (size == 1) {
            //最后一个也删除了。
            reimburseAttachmentAdapter!!.data.clear();
            reimburseAttachmentAdapter!!.notifyDataSetChanged();
            rv_expense_attachment.visibility = View.GONE;
            iv_expense_attachment_img.visibility = View.VISIBLE;
            btn_expense_attachment_upload.visibility = View.VISIBLE;
            btn_expense_attachment_upload.setOnClickListener(this);
        } else if (size >= 2 && size <= 8) {
            // From 2 to 8 items the add tile is restored if missing. At 8 display-all is also
            // turned off, so the restored tile acts as add again.
            if (size == 8) {
                if (!reimburseAttachmentAdapter!!.data.contains(defaultFile)) {
                    reimburseAttachmentAdapter!!.slientAdd(defaultFile);
                    reimburseAttachmentAdapter!!.setDisplayAll(false);
                }

            } else if (!reimburseAttachmentAdapter!!.data.contains(defaultFile)) {
                reimburseAttachmentAdapter!!.slientAdd(defaultFile);
            }
        }
    }

}
