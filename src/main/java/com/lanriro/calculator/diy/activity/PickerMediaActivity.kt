/*
 * Lets the user pick images, videos or audio from device storage and returns the chosen items to
 * the caller. initView reads the media type and count limits from the launching intent. It then
 * sets up the top bar, a four-column grid backed by MediaAdapter, and a request for the
 * MANAGE_EXTERNAL_STORAGE permission. A full grant starts the matching MediaLoader call, while a
 * denial shows a prompt to open the permission screen. initData also starts a load when the
 * permission is already held. Each loader callback fills the adapter and refreshes the empty view,
 * and the confirm button runs submitSelection, which checks the count before returning the result.
 */
package com.lanriro.calculator.diy.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.lanriro.calculator.diy.R
import com.lanriro.calculator.diy.ViewIds
import com.lanriro.calculator.diy.adapter.MediaAdapter
import com.lanriro.calculator.diy.entity.MediaModel
import com.lanriro.calculator.diy.base.BaseActivity
import com.lanriro.calculator.diy.util.MediaLoader
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import java.util.ArrayList

/** 媒体选择器 */
class PickerMediaActivity : BaseActivity() {

    /** 标题 */
    private lateinit var title: String
    /** 适配器 */
    private lateinit var adapter: MediaAdapter
    /** 选择媒体类型 图片：1 视频：2 音频：3 */
    private var pickerType = 1
    /** 可以选择的最大数量 */
    private var maxCount = 1
    /** 可以选择的最小数量 */
    private var minCount = 1

    /**
     * 更新内容
     */
    private fun updateContent() {
        // Runs after each load: with items, the empty view is hidden and the grid shown; with
        // none, the grid's visibility is left untouched and the empty view shows a no-content
        // message naming the media type.
        if (adapter.itemCount > 0) {
            findViewById<QMUIEmptyView>(ViewIds.emptyView).hide()
            findViewById<RecyclerView>(ViewIds.recyclerPickerMedia).visibility = View.VISIBLE
        } else {
            findViewById<QMUIEmptyView>(ViewIds.emptyView)
                .show(false, "暂无${title}", null, null, null)
        }
    }

    /**
     * 加载音频资源
     */
    private fun loadAudios() {
        // The three loaders differ only in which MediaLoader method they call; each callback hands
        // the list to setList and then refreshes the empty state.
        MediaLoader.loadAudios(this, object : MediaLoader.MediaLoadCallback {
            override fun onLoaded(list: ArrayList<MediaModel>) {
                adapter.setList(list)
                updateContent()
            }
        })
    }

    /**
     * 加载图片资源
     */
    private fun loadImages() {
        MediaLoader.loadImages(this, object : MediaLoader.MediaLoadCallback {
            override fun onLoaded(list: ArrayList<MediaModel>) {
                adapter.setList(list)
                updateContent()
            }
        })
    }

    /**
     * 加载视频资源
     */
    private fun loadVideos() {
        MediaLoader.loadVideos(this, object : MediaLoader.MediaLoadCallback {
            override fun onLoaded(list: ArrayList<MediaModel>) {
                adapter.setList(list)
                updateContent()
            }
        })
    }

    /**
     * 提交选中的内容
     */
    private fun submitSelection() {
        // An empty selection gets its own tip before the minimum check; the upper bound is
        // reported separately through the adapter's select-limit listener set in initView.
        if (adapter.selectedMedia().isEmpty()) {
            showTip(findViewById<QMUITopBarLayout>(ViewIds.topBar), "请选择$title")
        } else
            if (adapter.selectedMedia().size < minCount) {
                // The counting word is 张 for images and 个 for video and audio; e.g. with min 3,
                // type 1 and two items picked, the tip reads 最少3张图片.
                val text = if (pickerType == 1) "张" else "个"
                showTip(findViewById<QMUITopBarLayout>(ViewIds.topBar), "最少$minCount$text$title")
            } else {
                val intent = Intent()
                // The selected items go back under the key pickerMedia with RESULT_OK, and the
                // activity then closes.
                intent.putExtra("pickerMedia", adapter.selectedMedia())
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
    }

    /**
     * 显示无权限
     */
    private fun showPermissionDenied() {
        // Shown on a denial or a partial grant; the button opens the permission settings screen
        // for all-files access, so the user can grant it there.
        findViewById<QMUIEmptyView>(ViewIds.emptyView)
            .show(
                false,
                "未授予访问存储权限，无法访问本地$title！",
                "",
                "去授权",
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        XXPermissions.startPermissionActivity(
                            this@PickerMediaActivity,
                            Manifest.permission.MANAGE_EXTERNAL_STORAGE
                        )
                    }

                })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_picker_media
    }

    override fun initView() {
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addLeftBackImageButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@PickerMediaActivity.finish()
            }

        })
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addRightTextButton("确定", R.id.top_bar_right_text)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    submitSelection()
                }

            })


        // Any type other than 1 or 2 falls into the else branch, so it is labelled as audio, and a
        // grant then loads audio.
        pickerType = intent.getIntExtra("type", pickerType)
        title = when (pickerType) {
            1 -> "图片"
            2 -> "视频"
            else -> "音频"
        }
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("选择$title")
        // Both limits stay at 1 when the intent carries no value; maxCount is handed to the
        // adapter, and minCount is checked in submitSelection.
        maxCount = intent.getIntExtra("max", maxCount)
        minCount = intent.getIntExtra("min", minCount)
        adapter = MediaAdapter(ArrayList(), maxCount)
        // Invoked from the adapter that was given maxCount; the tip uses the same unit rule as
        // submitSelection, e.g. max 9 with type 1 gives 最多9张图片.
        adapter.setOnSelectLimitListener(object : MediaAdapter.OnSelectLimitListener {
            override fun onSelectLimit() {
                val text = if (pickerType == 1) "张" else "个"
                showTip(findViewById<QMUITopBarLayout>(ViewIds.topBar), "最多$maxCount$text$title")
            }

        })
        findViewById<RecyclerView>(ViewIds.recyclerPickerMedia).layoutManager = GridLayoutManager(
            this,
            4
        )
        // Change animations are turned off, so item change updates redraw in place without the
        // default cross-fade.
        findViewById<RecyclerView>(ViewIds.recyclerPickerMedia).adapter = adapter
        (findViewById<RecyclerView>(
            ViewIds.recyclerPickerMedia
        ).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // The permission result drives the load: a full grant chooses the loader by pickerType.
        val request = XXPermissions.with(this)
        request.permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        request.request(object : OnPermissionCallback {
            // all is false when only some permissions were granted, and that case is
            // treated like a denial.
            override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                if (all) {
                    when (pickerType) {
                        1 -> loadImages()
                        2 -> loadVideos()
                        else -> loadAudios()
                    }
                } else {
                    showPermissionDenied()
                }
            }

            // never is not checked, so a permanent denial shows the same prompt as a one-time
            // denial.
            override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                showPermissionDenied()
            }
        })
    }

    override fun initData() {
        super.initData()
        if (XXPermissions.isGranted(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            findViewById<QMUIEmptyView>(ViewIds.emptyView)
                .show(true, "正在加载...", null, null, null)
            // Here 2 loads video, 3 loads audio, and any other value loads images, after the
            // loading state has been shown.
            when (pickerType) {
                2 -> loadVideos()
                3 -> loadAudios()
                else -> loadImages()
            }
        }
    }
}
