/*
 * Collects a custom-trip theme, adult and child counts, a per-person budget, optional booking
 * items and a free-text note, then writes them into the DestinationBean received through the
 * intent and passes it to CustomizeRequirementSubmitActivity. initData reads the intent, fills the
 * four theme entries and requests the server options; initActivity builds the theme and booking
 * grids and the Next handler; getViews wires the count buttons, text watchers, touch handling and
 * keyboard listener. The handlers share currentIndex, currentBudget, keyBorderIsShown and
 * isClickDemand. The keyboard listener sets keyBorderIsShown, and scroll-view taps clear focus
 * only while it is true.
 */
package com.talnono.znm.activity

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zenderix.fdtlib.protocol.BaseHttpQuery
import com.zenderix.fdtlib.util.AndroidPlatformUtil
import com.zenderix.fdtlib.util.ListUtils
import com.zenderix.fdtlib.util.ToastUtil
import com.talnono.app.R
import com.talnono.znm.baseclass.BaseCommonAdapter
import com.talnono.znm.baseclass.BaseViewHolder
import com.talnono.znm.bean.CustomizeTitleBean
import com.talnono.znm.bean.DestinationBean
import com.talnono.znm.bean.OptionsDemandBean
import com.talnono.znm.bean.RequirementDataAdapter
import com.talnono.znm.presenter.OrderProcessTracker
import com.talnono.znm.protocol.ZnmHttpQuery
import com.talnono.znm.util.ConvertUtils
import com.talnono.znm.util.InputMethodUtil
import com.talnono.znm.util.KeyboardChangeListener
import com.talnono.znm.util.LogUtil
import com.talnono.znm.util.ServerConfig
import com.talnono.znm.util.VerificationUtil
import com.talnono.znm.view.ChooseCustomizeTitleLayout
import com.talnono.znm.view.CustomScrollView
import com.talnono.znm.view.GridViewForScrollview
import com.talnono.znm.widget.SingleChooseDialog

import kotlin.properties.Delegates

/**
 * 选择定制主题
 */
class SelectCustomizeTitleActivity : BaseProgressActivity(), View.OnClickListener, View.OnTouchListener, KeyboardChangeListener.KeyBoardListener {

    /**
     * 订单跟随页面跳转
     */
    var destinationBean: DestinationBean by Delegates.notNull()


    /**
     * 是否点击需求输入框
     */
    var isClickDemand = true


    /**
     * 移动的位置(按下的位置)默认
     */
    var DownY: Float = 0.toFloat()
    /**
     * Together with DownY, holds the last pointer position seen by onTouch on the note box. It is
     * reset on ACTION_DOWN and replaced on each ACTION_MOVE, so each move adds only the distance
     * since the previous event.
     */
    var Downx: Float = 0.toFloat()

    /**
     * 移动的位置
     */
    var moveY: Float = 0.toFloat()
    /**
     * With moveY, holds the total absolute travel since ACTION_DOWN. For example, down at y=100,
     * then moves to 103 and 101, gives moveY = 3 + 2 = 5, so ACTION_UP treats it as a drag, not a
     * tap.
     */
    var moveX: Float = 0.toFloat()

    /**
     * 键盘是否显示
     */
    var keyBorderIsShown:Boolean = false

    /**
     * Created in getViews and released in onDestroy; it stays null until getViews has run.
     */
    var mKeyboardChangeListener: KeyboardChangeListener? = null

    /**
     * Server options; stays null if the request fails or returns no data. Its booking items'
     * selected flags are flipped in place by the booking grid and read back when Next is pressed.
     */
    var optionDemandBean: OptionsDemandBean.OptionsDemandInfoBean? = null

    /**
     * Filled in initData with four themes. A theme's position plus one becomes custom_type.
     */
    var titls: MutableList<CustomizeTitleBean> = arrayListOf()
    /**
     * Grid position of the chosen theme. -1 means none is chosen, and Next then only shows a
     * toast.
     */
    var currentIndex = -1

    //默认预算人均
    var currentBudget: String = "0"


    /**
     * Threshold for the note counter hint: at or above this length the hint switches to the "超过"
     * text in color t2.
     */
    val MAX_NOTE_LEN = 500

    //选择人数
    private fun choosePeople(countType: Int, img: ImageView, numberTv: TextView):Unit {
        // countType 0 decrements and any other value increments. A result of 0 disables the minus
        // icon, 1..999 enables it, and anything else leaves the text unchanged and shows a toast.
        // For example, "999" plus one gives 1000, so only the toast appears.
        var countNum: Int = 0
        var number: Int = ConvertUtils.stringToInt(numberTv.text.toString())
        if (countType == 0) {
            countNum = number - 1
        } else {
            countNum = number + 1
        }
        // Zero is still written to the field, but the minus icon is disabled so the count cannot
        // be pressed below zero.
        if (countNum == 0) {
            img.isEnabled = false
            numberTv.text = countNum.toString()
        } else if (countNum in 1..999) {
            img.isEnabled = true
            numberTv.text = countNum.toString()
        } else {
            ToastUtil.show(this, "不能再加了~")
        }
    }

    /**选择需求*/
    private fun chooseRequirement(valueText:TextView):Unit {
        //给默认预算人均赋值
        if (ConvertUtils.stringToInt(currentBudget) <= 0) {
            // The default "0" has no label to preselect, so the budget becomes "1" before the
            // lookup. After that currentBudget is no longer "0", so Next copies the budget label
            // even if the dialog was dismissed.
            currentBudget = "1"
        }
        //当前已选的预算
        val itemBean = RequirementDataAdapter.ItemBean(1, "人均预算", arrayOf(RequirementDataAdapter.groupBudgetMap[currentBudget]!!))
        // Menu data for the budget key 1. The !! throws if RequirementDataAdapter has no menu for
        // that key.
        val menuData = RequirementDataAdapter.getMenuData(itemBean.key, true)!!
        if (menuData.isSingle) {
            // The current label is passed to the dialog so that it opens with the existing choice
            // marked.
            val oldValue = if (itemBean.value?.isNotEmpty() == true) itemBean.value[0] else null
            val singleChooseDialog = SingleChooseDialog(this, oldValue, menuData.menus.values.toTypedArray())
            singleChooseDialog.show()
            singleChooseDialog.setOkButtonClickListener { view: View? ->
                //赋值
                currentBudget = singleChooseDialog.currentIndex.toString().trim()
                itemBean.value[0] = RequirementDataAdapter.groupBudgetMap[currentBudget.toString()]
                valueText.text = itemBean.value[0]
                //显示颜色
                findViewById<TextView>(R.id.select_customize_title_avg_price_tv).setTextColor(resources.getColor(R.color.b1))
                //数据赋值
                findViewById<TextView>(R.id.select_customize_title_avg_price_tv).text = RequirementDataAdapter.groupBudgetMap[currentBudget]
            }
        }

    }

    /**
     * 收起软键盘并把焦点移出
     */
    private fun clearFocus(point: Point?, needHideKeyBoard: Boolean):Unit {

        // The labelled do-while(false) runs exactly once. break leaves it after focus is moved,
        // and nothing happens when the focused view is not an EditText.
        focusEdittext@ do {
            val focusedView = currentFocus
            if (focusedView is EditText) {
                //EditText获取焦点情况下
                if (point != null && touchPointInView(focusedView, point.x, point.y)) {
                    return
                }

                // Clearing focus alone could let Android move focus to another field. Making the
                // parent focusable and requesting focus there parks it on a non-editing view. The
                // cast assumes the parent is a View.
                focusedView.clearFocus()
                focusedView.parent.apply {
                    (this as View).isFocusable = true
                    this.isFocusableInTouchMode = true
                    this.requestFocus()
                }
                break
            }
        } while (false)

        // This runs only when focus was not kept above: either focus was moved, or no EditText had
        // focus.
        if (needHideKeyBoard) {
            InputMethodUtil.hideKeyboard(this)
        }

    }

    /**
     * 判断point是否在view内
     */
    private fun pointInView(view: View, pointX: Int, pointY: Int): Boolean {
        // Screen coordinates with inclusive bounds and measured size. For example, a view at
        // (100,200) measuring 50x40 accepts x in 100..150 and y in 200..240.
        val location = IntArray(2)
        view.getLocationOnScreen(location)

        val viewX = location[0]
        val viewY = location[1]

        val right = viewX + view.measuredWidth
        val bottom = viewY + view.measuredHeight

        return pointX in viewX..right && pointY in viewY..bottom
    }

    /**
     * 判断触摸点是否在view或人数输入框内
     */
    private fun touchPointInView(view: View, x: Int, y: Int): Boolean {
        // Returns true for the given view or either count EditText, so clearFocus treats all of
        // them as "still editing".
        if (pointInView(view, x, y)) {
            return true
        }
        val editAdult = findViewById<EditText>(R.id.select_customize_title_adult_count_tv)
        if (pointInView(editAdult, x, y)) {
            return true
        }
        val editChildren = findViewById<EditText>(R.id.select_customize_title_child_count_tv)
        return pointInView(editChildren, x, y)
    }

    /**
     * 判断EditText是否可滚动
     */
    fun canVerticalScroll(editText: EditText):Boolean {
        //滚动的距离
        val scrollY = editText.scrollY
        //控件内容的总高度
        val scrollRange = editText.layout.height
        //控件实际显示的高度
        val scrollExtent = editText.height - editText.compoundPaddingTop - editText.compoundPaddingBottom
        //控件内容总高度与实际显示高度的差值
        val scrollDifference = scrollRange - scrollExtent

        // A difference of 0 means the content exactly fits, so there is nothing to scroll.
        if (scrollDifference == 0) {
            return false
        }
        // True when scrolled away from the top or not yet at the bottom. For example, content 300
        // with 200 visible gives a difference of 100, and scrollY 0 gives 0 < 99, which is true.
        // Content shorter than the view gives a negative difference, and scrollY 0 gives false.
        return scrollY > 0 || scrollY < scrollDifference - 1
    }

    //检查编辑框中数字
    fun checkEditNumber(content:String, img:ImageView, edit:EditText):Unit {
        //判断是否是0开头的   
        if (TextUtils.isEmpty(content) || content.startsWith("0") && content.length > 1) {
            // Leading zeros are stripped by writing the parsed number back. For example, "05"
            // becomes "5" with the cursor at 1. setText fires afterTextChanged again, and "5" then
            // takes the else branch, so the loop stops. A lone "0" also takes the else branch and
            // only disables the minus icon.
            img.isEnabled = ConvertUtils.stringToInt(content) > 0
            edit.setText(ConvertUtils.stringToInt(content).toString())
            edit.setSelection(1)
        } else {
            // The minus icon stays in step with typed counts, just as choosePeople keeps it in
            // step with button presses.
            img.isEnabled = ConvertUtils.stringToInt(content) > 0
            edit.setSelection(content.length)
        }

    }


    override fun getLayoutResId(): Int {
        return R.layout.activity_select_customize_title
    }

    /**
     * Runs the setup for every listener. Each count and note watcher finds its views again by id
     * on every change.
     */
    override fun getViews() {
        mKeyboardChangeListener = KeyboardChangeListener(this)
        mKeyboardChangeListener!!.setKeyBoardListener(this)

        findViewById<ImageView>(R.id.select_customize_title_adult_decrease_iv).setOnClickListener(this)
        findViewById<ImageView>(R.id.select_customize_title_child_decrease_iv).setOnClickListener(this)

        // Initial enabled states of the minus icons. After this, choosePeople and checkEditNumber
        // set them from the current count.
        findViewById<ImageView>(R.id.select_customize_title_adult_decrease_iv).isEnabled = true
        findViewById<ImageView>(R.id.select_customize_title_child_decrease_iv).isEnabled = false

        findViewById<ImageView>(R.id.select_customize_title_adult_increase_iv).setOnClickListener(this)
        findViewById<ImageView>(R.id.select_customize_title_child_increase_iv).setOnClickListener(this)

        findViewById<TextView>(R.id.select_customize_title_start_city_tv).setOnClickListener(this)

        // Both the note box and the scroll view report to onTouch, which tells them apart by view
        // id.
        findViewById<EditText>(R.id.select_customize_title_edit_text).setOnTouchListener(this)
        findViewById<CustomScrollView>(R.id.select_customize_title_scroll_view).setOnTouchListener(this)

        //人数编辑框改变事件
        findViewById<EditText>(R.id.select_customize_title_adult_count_tv).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            // Every edit, including the one checkEditNumber itself makes, goes back through the
            // leading-zero and minus-icon check.
            override fun afterTextChanged(editable: Editable?) {
                val content = findViewById<EditText>(R.id.select_customize_title_adult_count_tv).text.toString().trim()
                checkEditNumber(content, findViewById<ImageView>(R.id.select_customize_title_adult_decrease_iv), findViewById<EditText>(R.id.select_customize_title_adult_count_tv))
            }
        })

        //人数编辑框改变事件
        findViewById<EditText>(R.id.select_customize_title_child_count_tv).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                val content = findViewById<EditText>(R.id.select_customize_title_child_count_tv).text.toString().trim()
                checkEditNumber(content, findViewById<ImageView>(R.id.select_customize_title_child_decrease_iv), findViewById<EditText>(R.id.select_customize_title_child_count_tv))
            }
        })


        //需求最大输入字数  
        findViewById<EditText>(R.id.select_customize_title_edit_text).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The !! throws if the Editable is null. At 500 or more characters the hint and
                // color switch. The watcher does not block further input.
                if (s?.length!!>=MAX_NOTE_LEN) {
                    findViewById<TextView>(R.id.select_customize_title_edit_size).text = "超过 " + MAX_NOTE_LEN + " 字"
                    findViewById<TextView>(R.id.select_customize_title_edit_size).setTextColor(resources.getColor(R.color.t2))
                } else {
                    findViewById<TextView>(R.id.select_customize_title_edit_size).text = "不超过 " + MAX_NOTE_LEN + " 字"
                    findViewById<TextView>(R.id.select_customize_title_edit_size).setTextColor(resources.getColor(R.color.x2))
                }
            }
        })

        // A down event on the scroll view with its coordinates. Passing the point lets clearFocus
        // keep focus when the press lands inside the focused box or a count box.
        findViewById<CustomScrollView>(R.id.select_customize_title_scroll_view).setOnDownEventListener { x, y ->
            //点击scrollview隐藏键盘
            //隐藏键盘
            if (keyBorderIsShown) {
                clearFocus(Point(x,y),true)
            }
        }
    }

    /**
     * Records this step of the order flow for the destination before the grids are built.
     */
    override fun initActivity() {
        //流程统计 选主题
        OrderProcessTracker.onTrackProcess(this, destinationBean)

        // The adapter wraps titls, so the four themes added in initData are what the grid shows.
        val adapter: BaseCommonAdapter<CustomizeTitleBean> = object : BaseCommonAdapter<CustomizeTitleBean>(this, this.titls, R.layout.item_select_customize_title_grid) {
            override fun convert(viewholder: BaseViewHolder, bean: CustomizeTitleBean) {
                viewholder.setText(R.id.item_select_customize_title_tv, bean.title)
                viewholder.setImageResource(R.id.item_select_customize_title_iv, bean.icon)
                //动态设置高度
                val height = (AndroidPlatformUtil.getDeviceScreenWidth() / 2 - 60) * 0.75f
                viewholder.setLayoutParams(R.id.item_select_customize_title_root_rv, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height.toInt()))
                //判断是否选中
                if (currentIndex == viewholder.position) {
                    viewholder.setImageResource(R.id.item_select_customize_title_check_iv, R.drawable.require_submit_selected)
                    findViewById<ChooseCustomizeTitleLayout>(R.id.select_customize_grade_title_next).setTitleTextAndColor("已选择 ", resources.getColor(R.color.b1))
                    findViewById<ChooseCustomizeTitleLayout>(R.id.select_customize_grade_title_next).setTitleTypeText(bean.title)
                    findViewById<ChooseCustomizeTitleLayout>(R.id.select_customize_grade_title_next).setNextClickAble(true)
                    findViewById<ChooseCustomizeTitleLayout>(R.id.select_customize_grade_title_next).setNextColorAndImage(resources.getColor(R.color.z1), R.drawable.common_right_blue_arrow)
                } else {
                    viewholder.setImageResource(R.id.item_select_customize_title_check_iv, R.drawable.require_submit_unselected)
                }
            }
        }

        findViewById<GridViewForScrollview>(R.id.select_customize_title_grid_view).adapter = adapter
        findViewById<GridViewForScrollview>(R.id.select_customize_title_grid_view).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(arg0: AdapterView<*>?, arg1: View?, idx: Int, arg3: Long) {
                // Stores the position and rebinds all items, so the old check mark clears and the
                // bar picks up the new title.
                this@SelectCustomizeTitleActivity.currentIndex = idx
                adapter.notifyDataSetChanged()
            }

        }

        // Opens the single-choice budget dialog; the result is written back into this same
        // TextView.
        findViewById<TextView>(R.id.select_customize_title_avg_price_tv).setOnClickListener {
            val valueText: TextView = findViewById<TextView>(R.id.select_customize_title_avg_price_tv)
            chooseRequirement(valueText)
        }


        //设置可选项
        if (optionDemandBean != null) {
            // The booking section is built only if the options are already set when this runs and
            // contain bookings; otherwise it is hidden.
            if (!ListUtils.isEmpty(optionDemandBean!!.booking)) {
                findViewById<LinearLayout>(R.id.select_customize_title_booking_ll).visibility = View.VISIBLE
                val list = optionDemandBean!!.booking
                val adapter = object : BaseCommonAdapter<OptionsDemandBean.OptionsDemandInfoBean.BookingBean>(
                    this, list, R.layout.item_select_customize_title_booking) {
                    override fun convert(viewHolder: BaseViewHolder?, booking: OptionsDemandBean.OptionsDemandInfoBean.BookingBean?) {
                        viewHolder?.setText(R.id.item_select_customize_title_booking_title_tv, booking?.name)
                        viewHolder?.let{
                            // Each tap flips the item's own selected flag and swaps just this
                            // row's icon without notifying the adapter. Next later reads these
                            // flags.
                            it.convertView?.setOnClickListener {view ->
                                //选中还未选中(对当前的赋值)
                                booking?.let {bean ->
                                    bean.selected = !bean.selected
                                }
                                //判断当前是否选中
                                if(booking!!.selected){
                                    it.setImageResource(R.id.item_select_customize_title_booking_icon_iv, R.drawable.require_submit_selected)
                                } else {
                                    it.setImageResource(R.id.item_select_customize_title_booking_icon_iv, R.drawable.require_submit_unselected)
                                }

                            }
                        }
                    }

                }
                findViewById<GridViewForScrollview>(R.id.select_customize_title_booking_grid_view).adapter = adapter
            } else {
                findViewById<LinearLayout>(R.id.select_customize_title_booking_ll).visibility = View.GONE
            }

        } else {
            findViewById<LinearLayout>(R.id.select_customize_title_booking_ll).visibility = View.GONE
        }
        findViewById<ChooseCustomizeTitleLayout>(R.id.select_customize_grade_title_next).setOnNextListener { view ->
            if (currentIndex > -1) {
                var adultPeople = findViewById<EditText>(R.id.select_customize_title_adult_count_tv).text.toString().trim()
                var child = findViewById<EditText>(R.id.select_customize_title_child_count_tv).text.toString().trim()

                // Both counts must pass VerificationUtil.isValidNumber; otherwise a toast is shown
                // and nothing is written.
                if (!VerificationUtil.isValidNumber(adultPeople) || !VerificationUtil.isValidNumber(child)) {
                    ToastUtil.show(this@SelectCustomizeTitleActivity, "人数格式不对，请重新填写")
                    return@setOnNextListener
                }

                // Position plus one. For example, index 2 ("班级游学") gives "3", which matches the id
                // given to that entry in initData.
                destinationBean.requirementBean.custom_type = (currentIndex + 1).toString()  //定制类型
                // The title is read back from the bottom bar, which the grid binding set to the
                // chosen theme.
                destinationBean.requirementBean.custom_title = findViewById<ChooseCustomizeTitleLayout>(R.id.select_customize_grade_title_next).getTitleTypeText() //定制名字
                destinationBean.requirementBean.adult_num = adultPeople       //成人人数
                destinationBean.requirementBean.children_num = child       //儿童人数
                destinationBean.requirementBean.per_budget = currentBudget  //人均预算

                // The label is copied only once a budget has been set. Since chooseRequirement
                // raises "0" to at least "1", opening the dialog once is enough.
                if ("0" != currentBudget) {
                    destinationBean.requirementBean.per_budget_text = findViewById<TextView>(R.id.select_customize_title_avg_price_tv).text.toString() //人均预算名字
                }

                // Fixed provider label; the item type is set to 2 on the bean.
                destinationBean.requirementBean.custom_service_provider = "包车游服务商"    //定制服务商
                destinationBean.setItemCustomizeType(2)
                destinationBean.requirementBean.destine_mark = findViewById<EditText>(R.id.select_customize_title_edit_text).text.toString()    //备注

                // Clearing first rebuilds the list from the current flags, so pressing Next again
                // after going back does not add duplicates.
                if (optionDemandBean != null && !ListUtils.isEmpty(optionDemandBean!!.booking)) {
                    destinationBean.requirementBean.booking.clear()
                    for (bidBean in optionDemandBean!!.booking) {
                        if (bidBean.selected) {
                            destinationBean.requirementBean.booking.add(bidBean.value)
                        }
                    }
                }

                // The same bean, now filled in, is passed on to the submit screen.
                CustomizeRequirementSubmitActivity.enter(this@SelectCustomizeTitleActivity, destinationBean)
            } else {
                ToastUtil.show(this@SelectCustomizeTitleActivity, "请选择定制主题")
            }

        }
    }

    override fun initData() {
        // The extra must be present, as enter supplies it; otherwise destinationBean stays unset
        // and its notNull delegate throws on the first read.
        if (intent.getSerializableExtra("destinationBean") != null) {
            destinationBean = intent.getSerializableExtra("destinationBean") as DestinationBean
            // Ensures requirementBean exists, because every handler writes into it without a null
            // check.
            if (destinationBean.requirementBean == null) {
                destinationBean.requirementBean = DestinationBean.RequirementBean()
            }
        }
        navigationBar.setTitle("选择定制主题")

        // Fixed theme list; ids 1 to 4 match list positions plus one.
        titls.add(CustomizeTitleBean(1, R.drawable.custom_title_one, "家庭出游"))
        titls.add(CustomizeTitleBean(2, R.drawable.custom_title_two, "朋友约伴"))
        titls.add(CustomizeTitleBean(3, R.drawable.custom_title_three, "班级游学"))
        titls.add(CustomizeTitleBean(4, R.drawable.custom_title_four, "公司团建"))

        // Success and error both call notifyLoadFinish(STATE_CONTENT), so the page shows even
        // without options. optionDemandBean is set only when data is present.
        ZnmHttpQuery(this, OptionsDemandBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<OptionsDemandBean> {
            override fun onFinish(bean: OptionsDemandBean?) {
                if (bean != null && bean.data != null) {
                    optionDemandBean = bean.data
                }
                notifyLoadFinish(STATE_CONTENT)
            }

            override fun onError(errCode: Int, errMsg: String?) {
                LogUtil.i(LogUtil.out, "请求错误code = $errCode  msg = $errMsg")
                notifyLoadFinish(STATE_CONTENT)
            }
        }).doGetQuery(ServerConfig.urlWithSuffix("tripapi/optionsDemand"))

    }

    /**
     * Handles the city picker's result. The request code is not checked, and an empty city name is
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            val destCityId = data.getStringExtra("cityId")
            val destCityName = data.getStringExtra("cityName")
            if (!TextUtils.isEmpty(destCityName)) {
                // The name is written to both the bean and the field, and the field's color
                // changes to b1 to show a chosen value.
                destinationBean.requirementBean.start_city = destCityName
                findViewById<TextView>(R.id.select_customize_title_start_city_tv).text = destCityName
                findViewById<TextView>(R.id.select_customize_title_start_city_tv).setTextColor(resources.getColor(R.color.b1))
            }

        }
    }

    override fun onClick(v: View) {
        // Each plus or minus button passes its own row's minus icon and count box, then puts the
        // cursor at the end of the new number.
        when (v.id) {
            R.id.select_customize_title_adult_decrease_iv -> {
                //成人减法
                choosePeople(0, findViewById<ImageView>(R.id.select_customize_title_adult_decrease_iv), findViewById<EditText>(R.id.select_customize_title_adult_count_tv))
                findViewById<EditText>(R.id.select_customize_title_adult_count_tv).setSelection(findViewById<EditText>(R.id.select_customize_title_adult_count_tv).text.toString().trim().length)
            }
            R.id.select_customize_title_adult_increase_iv -> {
                //成人加法
                choosePeople(1, findViewById<ImageView>(R.id.select_customize_title_adult_decrease_iv), findViewById<EditText>(R.id.select_customize_title_adult_count_tv))
                findViewById<EditText>(R.id.select_customize_title_adult_count_tv).setSelection(findViewById<EditText>(R.id.select_customize_title_adult_count_tv).text.toString().trim().length)
            }
            R.id.select_customize_title_child_decrease_iv -> {
                //儿童减法
                choosePeople(0, findViewById<ImageView>(R.id.select_customize_title_child_decrease_iv), findViewById<EditText>(R.id.select_customize_title_child_count_tv))
                findViewById<EditText>(R.id.select_customize_title_child_count_tv).setSelection(findViewById<EditText>(R.id.select_customize_title_child_count_tv).text.toString().trim().length)
            }
            R.id.select_customize_title_child_increase_iv -> {
                //儿童加法
                choosePeople(1, findViewById<ImageView>(R.id.select_customize_title_child_decrease_iv), findViewById<EditText>(R.id.select_customize_title_child_count_tv))
                findViewById<EditText>(R.id.select_customize_title_child_count_tv).setSelection(findViewById<EditText>(R.id.select_customize_title_child_count_tv).text.toString().trim().length)
            }
            R.id.select_customize_title_start_city_tv -> {
                //选择出发城市
                val intentStart = Intent(this, ChooseLocateCityActivity::class.java)
                intentStart.putExtra("title", "出发城市")
                intentStart.putExtra("countryId", "8") //固定中国
                intentStart.putExtra("countryName", "中国") //固定中国
                // The picker is fixed to country id "8", named 中国. Its result arrives in
                // onActivityResult with request code 1.
                startActivityForResult(intentStart, 1)
            }
            else -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the listener created in getViews.
        if (mKeyboardChangeListener != null) {
            mKeyboardChangeListener!!.destroy()
        }
    }

    override fun onKeyboardChange(isShow: Boolean, keyboardHeight: Int) {
        LogUtil.i(LogUtil.out, "键盘显示是否==" + isShow)
        // keyBorderIsShown gates the scroll view's focus clearing in getViews and onTouch.
        keyBorderIsShown = isShow
        // While the keyboard is up the bottom bar is hidden and the bottom padding drops to 24dp.
        // When it hides, isClickDemand is reset, and after 200ms the bar returns with 88dp bottom
        // padding.
        if (isShow) {
            //显示键盘
            findViewById<ChooseCustomizeTitleLayout>(R.id.select_customize_grade_title_next).visibility = View.GONE
            findViewById<CustomScrollView>(R.id.select_customize_title_scroll_view).setPadding(0, AndroidPlatformUtil.dpToPx(24), 0, AndroidPlatformUtil.dpToPx(24))
        } else {
            //隐藏键盘
            isClickDemand = true
            findViewById<ChooseCustomizeTitleLayout>(R.id.select_customize_grade_title_next).postDelayed({
                findViewById<ChooseCustomizeTitleLayout>(R.id.select_customize_grade_title_next).visibility = View.VISIBLE
                findViewById<CustomScrollView>(R.id.select_customize_title_scroll_view).setPadding(0, AndroidPlatformUtil.dpToPx(24), 0, AndroidPlatformUtil.dpToPx(88))

            }, 200)

        }
    }

    /**
     * Always returns false, so the note box and scroll view still handle every event normally;
     * this handler only observes.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {

        when (v?.id) {
            R.id.select_customize_title_edit_text -> {
                //添加点击事件
                v.parent?.requestDisallowInterceptTouchEvent(true)
                if (event == null) {
                    return false
                }
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    //按下事件
                    Downx = event.x
                    DownY = event.y
                    //默认赋值
                    moveX = 0f
                    moveY = 0f

                } else if (event.action == MotionEvent.ACTION_MOVE) {
                    moveX += Math.abs(event.x - Downx)
                    moveY += Math.abs(event.y - DownY)
                    Downx = event.x
                    DownY = event.y
                } else if (event.action == MotionEvent.ACTION_UP) {
                    //判断是判断点击还是滑动
                    v?.parent?.requestDisallowInterceptTouchEvent(false)
                    LogUtil.i(LogUtil.out, "点击===$moveX    moveY==$moveY")
                    // No vertical travel since ACTION_DOWN counts as a tap; any vertical movement
                    // is treated as a scroll and skips the auto-scroll.
                    if (moveY <= 0) {

                        // isClickDemand allows the auto-scroll only once per keyboard session. The
                        // animator clears it, and onKeyboardChange sets it again when the keyboard
                        // hides.
                        if (isClickDemand) {
                            LogUtil.i(LogUtil.out, "点击")
                            //自动滑动显示输入框
                            findViewById<CustomScrollView>(R.id.select_customize_title_scroll_view).postDelayed({
                                // After 200ms, scrolls the page from the box's on-screen y to the
                                // screen height over 200ms. For example, box y 1500 on a 2340
                                // screen scrolls through positions 1500..2340. upHeight is only
                                // logged.
                                val editTextLocation = IntArray(2)
                                findViewById<EditText>(R.id.select_customize_title_edit_text).getLocationOnScreen(editTextLocation)
                                val upHeight = editTextLocation[1] - findViewById<CustomScrollView>(R.id.select_customize_title_scroll_view).measuredHeight
                                LogUtil.i(LogUtil.out, "底部大小==" + upHeight + "  location[1]==" + editTextLocation[1])
                                val animator = ValueAnimator.ofInt(editTextLocation[1], AndroidPlatformUtil.getDeviceScreenHeight())
                                animator.addUpdateListener { animation ->
                                    val value = animation.animatedValue as Int
                                    val scrollView = findViewById<CustomScrollView>(R.id.select_customize_title_scroll_view)
                                    scrollView.scrollTo(0, value)
                                    isClickDemand = false
                                }
                                animator.duration = 200
                                animator.start()
                            }, 200)
                        }

                    }

                }
            }

            R.id.select_customize_title_scroll_view -> {
                //点击事件
                val actionType: Int? = event?.action
                // A press on the page while the keyboard is up passes no point, so any focused
                // EditText loses focus and the keyboard hides.
                if (actionType != null && actionType == MotionEvent.ACTION_DOWN) {
                    if (keyBorderIsShown) {
                        clearFocus(null,true)
                    }

                }


            }
            else -> {
            }
        }
        return false
    }

    companion object {
        /**
         * Intended entry point; it puts the bean under the "destinationBean" extra that initData
         * reads.
         */
        fun enter(context: Context, destinationBean: DestinationBean) {
            val intent = Intent(context, SelectCustomizeTitleActivity::class.java)
            intent.putExtra("destinationBean", destinationBean)
            context.startActivity(intent)
        }
    }
}
