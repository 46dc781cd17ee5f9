/*
 * Builds a form that creates an assessment from a topic, a question category picked from a dialog,
 * a description and up to nine images chosen with Matisse. The view model loads the categories;
 * submitting checks the fields, then either uploads the images first or calls create at once. When
 * images are uploaded, the upload observer builds the create request from their URLs. Any create
 * result closes the screen. The grid list holds image paths plus a trailing "plus" placeholder
 * while it has fewer than nine entries, and every edit to it is followed by an adapter notify
 * call.
 */
package com.elvono.integrationpsychology.act

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.os.Bundle
import android.widget.Toast
import androidx.core.view.get
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.ym.com.network.model.TypeListModel
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.adapter.ReleaseImageRecycler
import com.elvono.integrationpsychology.callback.RecyclerCallback
import com.elvono.integrationpsychology.utils.GifSizeFilter
import com.elvono.integrationpsychology.utils.Glide4Engine
import com.elvono.integrationpsychology.viewmodel.ConsultingViewModel
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhihu.matisse.internal.entity.Item
import com.zhihu.matisse.internal.ui.PreviewActivity
import kotlinx.android.synthetic.main.activity_create_assessment.*
import pub.devrel.easypermissions.EasyPermissions

class CreateAssessmentActivity : BaseActivity() {
    private lateinit var adapter: ReleaseImageRecycler

    /**
     * Never changed, so the preview always receives 0 as its collection type.
     */
    private var mCollectionType = 0

    /**
     * Created lazily on first access, which is the first observe call in onCreate, and scoped to
     * this activity.
     */
    private val model:ConsultingViewModel by lazy {
        ViewModelProvider(this).get(ConsultingViewModel::class.java)
    }



    /**
     * The category dialog reads this list by index, so dialog row i always maps to typeList[i].
     */
    var typeList = arrayListOf<TypeListModel>()


    /**
     * Matisse items from the last successful pick, handed to the preview; only onActivityResult
     * replaces it.
     */
    private var imgSelectData = ArrayList<Item>()

    private var plus = "plus"

    /**
     * For example, two picked images give [p1, p2, "plus"].
     */
    private var data = arrayListOf<String>()

    private val REQUEST_CODE_PREVIEW = 23

    /**
     * Holds the chosen category id; empty means nothing chosen yet, which submit rejects.
     */
    var selectType = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_create_assessment)


        // The emitted value is not inspected; any result ends the activity.
        model.createResult.observe(this, Observer {

            finish()

        })

        // Replaces the list instead of appending, so repeated loads do not duplicate categories.
        model.getTypeListResult.observe(this, Observer {
            typeList.clear()
            typeList.addAll(it)
        })


        // Runs once per onCreate; a dialog opened before the list arrives shows no rows.
        model.getTypeList()

        // Reached only after uploadImg, so it sends the same three fields as the no-image branch
        // plus fileUrl.
        model.uploadResult.observe(this, Observer {

            val map  = mutableMapOf<String,String>()
            map["describe"] = details_input.text.toString()
            map["topic"] = them_input_text.text.toString()
            map["symptomTypeId"] = selectType
            var files = ""

            // Joins the URLs with a trailing comma that the next step removes, e.g. a and b give
            // "a,b," and then "a,b".
            for (item in it.data){
                files +=item.srcUrl +","
            }
            files = files.substring(0,files.length-1)
            map["fileUrl"] = files
            model.create(map)

        })

        type_select_text.setOnClickListener {

            val builder = androidx.appcompat.app.AlertDialog.Builder(this)
            builder.setTitle("选择问题类别")

            // Sized to the current typeList and filled in the same order, so the click index below
            // also indexes typeList.
            val arr = Array(typeList.size,{""})
            for ((index,item) in typeList.withIndex()){
                arr[index] = item.typeName
            }

            builder.setItems(arr, DialogInterface.OnClickListener { di, i ->

                selectType = typeList[i].id

                type_select_text.setText(arr[i])
            })


            builder.show()

        }

        break_btn.setOnClickListener {

            finish()

        }

        // Checks run in the order topic, category, details; the first empty one shows its message
        // and stops submission.
        now_to_login.setOnClickListener {

            if (them_input_text.text.toString().length == 0){
                Toast.makeText(this,"主题不能为空",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (selectType.length == 0){
                Toast.makeText(this,"清选择问题类别",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (details_input.text.toString().length == 0){
                Toast.makeText(this,"内容不能为空",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // The "plus" placeholder, last while fewer than 9 paths are held, is not uploaded. It
            // stays in the grid, so a retry after a failed upload sends the same images.
            if (data.size > 1){
                model.uploadImg(data.filter { it != plus })
            }else{

                // With only the placeholder held, the request has no fileUrl key.
                val map = mutableMapOf<String,String>()
                map["describe"] = details_input.text.toString()
                map["topic"] = them_input_text.text.toString()
                map["symptomTypeId"] = selectType

                model.create(map)

            }



        }

        // Called last, after every listener is set, so the grid starts with only the placeholder.
        initSelectImg()

    }

    /**
     * Adds the placeholder before the adapter is built, then wires the preview, remove and add
     * callbacks and a three-column grid.
     */
    private fun initSelectImg(){
        addPlus()

        val layoutManager = GridLayoutManager(this,3)
        adapter = ReleaseImageRecycler(this,data)
        adapter.setRecyclerPositionCallback(object : RecyclerCallback<Int>{
            override fun onItemClick(position: Int) {

                val selectedItemRect = Rect()

                select_img_recycler.get(position).getGlobalVisibleRect(selectedItemRect)



                // The preview opens at the tapped grid position over the items from the last pick.
                val intent = Intent(this@CreateAssessmentActivity, PreviewActivity::class.java)
                val bundle = Bundle()
                bundle.putParcelableArrayList("state_selection", imgSelectData)
                bundle.putInt("state_collection_type", mCollectionType)
                bundle.putInt("state_index", position)
                intent.putExtra("extra_default_bundle", bundle)
                intent.putExtra("extra_result_original_enable", true)

                startActivityForResult(intent, REQUEST_CODE_PREVIEW)
                overridePendingTransition(0, 0)

            }

        })

        adapter.setRecyclerCloseCallback(object : RecyclerCallback<Int>{
            override fun onItemClick(position: Int) {

                // After removing the entry, the range notify lets later positions rebind to their
                // new indexes. If the list was full (9 images, no placeholder), it drops to 8 and
                // the placeholder is appended again.
                data.removeAt(position)
                adapter.notifyItemRemoved(position)
                adapter.notifyItemRangeChanged(position, data.size)
                if (!hasPlus()) {
                    addPlus()
                    adapter.notifyItemInserted(data.lastIndex)
                }
            }

        })

        // Opens the picker with request code 111 only when both storage and camera permissions are
        // held; otherwise it asks for them under code 1111.
        adapter.setRecyclerCallback(object : RecyclerCallback<String>{
            override fun onItemClick(item: String) {

                val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA)
                //已经拥有权限
                if (EasyPermissions.hasPermissions(this@CreateAssessmentActivity, *perms)) {
                    open(111)
                } else {

                    EasyPermissions.requestPermissions(
                            this@CreateAssessmentActivity,
                        getString(R.string.CAMERA_WRITE_EXTERNAL_STORAGE),
                        1111,
                        * perms)
                }



            }

        })

        select_img_recycler.layoutManager = layoutManager
        select_img_recycler.adapter = adapter

    }



    /**
     * The limit counts held images as data.size minus the placeholder, e.g. 3 images plus the
     * placeholder give 9 - (4 - 1) = 6 more.
     */
    private fun open(request:Int){

        Matisse
            .from(this@CreateAssessmentActivity)
            .choose(MimeType.ofImage())
            .showSingleMediaType(true)
            .countable(true)
            .capture(true)
            .captureStrategy(
                CaptureStrategy(
                    true,
                    "com.elvono.integrationpsychology.fileprovider"
                )
            )
            .maxSelectable(9 - (data.size - 1))
            .addFilter(GifSizeFilter(
                320,
                320,
                5 *
                        Filter.K * Filter.K
            )
            )
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85f)
            .imageEngine(Glide4Engine())
            .theme(R.style.Matisse_Dracula)
            .forResult(request)
    }


    /**
     * Adds the placeholder only while there are fewer than nine entries and none is present, so a
     * list of nine images has no placeholder.
     */
    private fun addPlus(){

        if (data.size < 9){
            if (!hasPlus()){
                data.add(plus)
            }
        }

    }

    /**
     * Scans the whole list and reports whether any entry equals the placeholder string.
     */
    private fun hasPlus():Boolean{

        var result = false

        for (item in data){

            if (item == plus){
                result = true
            }
        }

        return result

    }

    /**
     * Acts only on a successful result for request code 111, the picker; any other result is
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {

            if (requestCode == 111){

                var selected: MutableList<Item>? = null

                // Without the selection bundle, imgSelectData ends up empty.
                if (data != null && data.getBundleExtra("extra_default_bundle") != null){
                    selected = data.getBundleExtra("extra_default_bundle")!!
                        .getParcelableArrayList("state_selection")
                }

                imgSelectData.clear()
                if (selected != null){
                    imgSelectData.addAll(selected)
                }

                val paths = Matisse.obtainPathResult(data)

                if (paths.size > 0){

                    // Drops the last entry, the placeholder, so new paths are appended after the
                    // images already held. addPlus then restores it if the total is below nine,
                    // e.g. [a, plus] plus three paths gives [a, b, c, d, plus].
                    this.data.removeAt(this.data.size-1)

                    for (item in paths){
                        this.data.add(item)
                    }

                    addPlus()


                    // Several entries moved or changed, so the whole grid is rebound.
                    adapter.notifyDataSetChanged()

                }

            }

        }

    }

}
