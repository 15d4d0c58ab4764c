/*
 * Lets a designer turn each of three price packages on or off. initData fetches the designer's
 * base info and stores two comma-separated id strings: pricing_ids, the packages the designer can
 * offer, and pricing_ids_disable, the ones switched off. initPackageStatus builds one row per
 * package from those strings. Only rows for offered packages get a checkbox. Each toggle edits the
 * disabled string in modifyPackageStatus and sends the whole string to setDisablePricing.
 */
package com.talnono.designer_app.designer_activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import com.zenderix.fdtlib.protocol.BaseHttpQuery
import com.zenderix.fdtlib.util.AndroidPlatformUtil
import com.talnono.app.R
import com.talnono.znm.activity.BaseProgressActivity
import com.talnono.znm.bean.BaseProtocolBean
import com.talnono.znm.bean.CustomDesignerBaseInfoBean
import com.talnono.znm.protocol.ZnmHttpQuery
import com.talnono.znm.util.LogUtil
import com.talnono.znm.util.ServerConfig

/**设计师套餐设置页*/
class PackageSettingActivity : BaseProgressActivity() {

    /**
     * Comma-separated package ids, matched with substring contains.
     */
    private var supportedPackage = ""
    private var unSupportedPackage = ""
    /**
     * The position in this list maps to a package id as index + 6, so the three entries are ids 6,
     * 7 and 8.
     */
    private var packageList = listOf("基础版","标准版","臻享版")
    companion object{
        fun enter(context: Context, designerId: String) {
            val intent = Intent(context, PackageSettingActivity::class.java)
            intent.putExtra("designerId",designerId)
            context.startActivity(intent)
        }
    }
    private fun initPackageStatus() {
        // Each row is 48dp tall and matches the container width.
        val llParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                AndroidPlatformUtil.dpToPx(48))
        for(index  in 0 until  packageList.size){
            val itemView = View.inflate(this, R.layout.item_package_setting_layout,null)
            itemView.findViewById<TextView>(R.id.package_name_text).text = packageList[index]
            val packageId = (index + 6).toString()
            if(supportedPackage.contains(packageId)){
                itemView.findViewById<CheckBox>(R.id.check_icon).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tips_text).visibility = View.GONE
                // A package is shown as on unless its id appears in the disabled string. The
                // checked state is set before the listener is attached, so setting up the rows
                // sends no request.
                itemView.findViewById<CheckBox>(R.id.check_icon).isChecked = !unSupportedPackage.contains(packageId)
                itemView.findViewById<CheckBox>(R.id.check_icon).setOnCheckedChangeListener { buttonView, isChecked ->
                    modifyPackageStatus(packageId,isChecked)
                }
            }else{
                // Packages the designer cannot offer show the tips text and no checkbox.
                itemView.findViewById<CheckBox>(R.id.check_icon).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tips_text).visibility = View.VISIBLE
            }
            findViewById<LinearLayout>(R.id.package_container_layout).addView(itemView,index,llParams)
        }
    }

    /**
     * Enabling removes the id together with one neighbouring comma: in "6,7,8", enabling 7 widens
     * the range to [1,3) and leaves "6,8". In "6,7", enabling 6 takes [0,2) and leaves "7". A lone
     * "6" leaves an empty string. Disabling appends the id, adding a comma when the string is not
     * empty, so "6" becomes "6,8". Requests that would not change the string send it unchanged.
     */
    private fun modifyPackageStatus(packageId: String, isOpen : Boolean) {
        LogUtil.i("=======before status=="+unSupportedPackage)
        if(isOpen && unSupportedPackage.contains(packageId)){
            var startIndex = unSupportedPackage.indexOf(packageId)
            var endIndex = startIndex + packageId.length
            when {
                0 != startIndex -> {
                    startIndex--
                }
                endIndex != unSupportedPackage.length -> {
                    endIndex++
                }
            }
            unSupportedPackage = unSupportedPackage.removeRange(startIndex,endIndex)
        }else if(!isOpen && !unSupportedPackage.contains(packageId)){
            if(unSupportedPackage.isNotEmpty()){
                unSupportedPackage = "$unSupportedPackage,"
            }
            unSupportedPackage = "$unSupportedPackage$packageId"
        }
        LogUtil.i("=======after status=="+unSupportedPackage)
        // With a null listener, the server response is not handled here.
        ZnmHttpQuery(this, BaseProtocolBean::class.java, null)
                .doGetQuery(ServerConfig.urlWithSuffix(
                        "designerapi/setDisablePricing?disable_ids=%s".format(unSupportedPackage)))
    }

    /**
     * The rows are built from whatever the two id strings hold when this runs.
     */
    override fun initActivity() {
        if (supportedPackage == null) {
            supportedPackage = ""
        }
        if (unSupportedPackage == null) {
            unSupportedPackage = ""
        }
        initPackageStatus()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_package_setting_layout
    }

    override fun getViews() {

    }

    override fun initData() {
        super.initData()
        navigationBar.setTitle("套餐设置")
        // Reads the designer id passed through enter. The strings are only updated when data is
        // non-null and code is 1, and a null field keeps its previous value.
        ZnmHttpQuery(this, CustomDesignerBaseInfoBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<CustomDesignerBaseInfoBean> {
            override fun onError(errCode: Int, errMsg: String?) {
               notifyLoadFinish(STATE_CONTENT)
            }

            override fun onFinish(bean: CustomDesignerBaseInfoBean) {
                bean.data?.let {
                    if(bean.code == 1){
                        it.pricing_ids?.let {
                            supportedPackage = it
                        }
                        bean.data.pricing_ids_disable?.let {
                            unSupportedPackage = it
                        }
                    }
                }
                // Called on both success and error, so the screen leaves its loading state either
                // way.
                notifyLoadFinish(STATE_CONTENT)
            }

        }).doGetQuery(ServerConfig.urlWithSuffix("designerapi/baseInfo?user_id=%s".format(intent?.getStringExtra("designerId"))))
    }
}
