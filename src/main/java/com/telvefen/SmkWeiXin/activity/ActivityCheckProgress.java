/*
 * Runs a two-screen lookup of card application progress inside one activity, swapping layouts in a
 * single FrameLayout. onCreate inflates the input form; the query button calls queryProgress,
 * which posts the s2010 request; handleResponse then swaps in the result layout. The viewState
 * field records which layout is showing, and onKeyDown reads it so Back either closes the activity
 * or returns to the form. idCard carries the typed ID number from the request to the result
 * screen, because the input form is removed before the result is drawn.
 */
package com.telvefen.SmkWeiXin.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.os.view.SquareImageView;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.xml.XmlNode;

/**
 * 申领进度查询
 */
public class ActivityCheckProgress extends BaseActivity
{

    /**
     * Child frame whose contents are cleared and re-inflated on each switch between the input form
     * and the result view; it is set in onCreate, so every view method here depends on onCreate
     * having run.
     */
    private FrameLayout contentFrame = null;
    private LayoutInflater inflater = null;
    
    // viewState为0时表示输入界面，1表示查询结果界面
	int viewState = 0;
	/**
	 * Set by queryProgress just before posting and read by handleResponse; the input form no
	 * longer exists when the result is drawn, so the value has to be kept here.
	 */
	String idCard = "";

	/**
	 * Rebuilds the input form from scratch, so earlier input is lost when Back returns here from
	 * the result view.
	 */
	final void showInputForm()
    {
        contentFrame.removeAllViews();
        viewState = 0;

        contentFrame.addView(inflater.inflate(
                R.layout.activity_check_progressview_1, null));

        ViewUtil.setTitleText(contentFrame, R.id.checkprogress_ll_2, "身份证号码");
        ViewUtil.setEditHint(contentFrame, R.id.checkprogress_ll_2, "请输入身份证号码");
        // The ID field accepts at most 18 characters, limited to digits and x/X.
        ViewUtil.setLimitedInput(contentFrame, R.id.checkprogress_ll_2,
                InputType.TYPE_CLASS_TEXT, 18,
                new char[] { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0','x','X'});

        ViewUtil.setTitleText(contentFrame, R.id.checkprogress_ll_3, "姓　　　名");
        ViewUtil.setEditHint(contentFrame, R.id.checkprogress_ll_3, "请输入姓名");

        ViewUtil.setButtonText(contentFrame, R.id.btn_1, "查 询");

        // 创建并绑定按钮点击处理器
        ViewUtil.setButtonListener(contentFrame, R.id.btn_1,new CheckProgressQueryListener(this));
    }

    // 校验输入后提交申领进度查询
    static void queryProgress(ActivityCheckProgress progress)
    {
        // The && short-circuits, so only the first empty field's message is shown.
        if (progress.checkInput(R.id.checkprogress_ll_2, "身份证号码不能为空")
                && progress.checkInput(R.id.checkprogress_ll_3, "姓名不能为空"))
        {
            // The request template is parsed from resources on every submit, so no field values
            // carry over between queries.
            XmlNode xmlMS2010 = XmlParser.parse(progress.getResources().getXml(R.xml.s2010));
            // Reads from the first child of the window content, the activity's root layout, which
            // holds contentFrame and the inflated form fields.
            progress.idCard = ViewUtil.getInputText(
                    ((ViewGroup) progress.findViewById(android.R.id.content)).getChildAt(0),
                    R.id.checkprogress_ll_2);
            xmlMS2010.setText("xmlMobile.idcard", progress.idCard);
            xmlMS2010.setText("xmlMobile.username", ViewUtil.getInputText(
                    ((ViewGroup) progress.findViewById(android.R.id.content)).getChildAt(0),
                    R.id.checkprogress_ll_3));
            // The ID type is always sent as "01"; this screen offers no other type.
            xmlMS2010.setText("xmlMobile.idtype", "01");
            progress.postAppXml(xmlMS2010);
        }
    }
  
    @Override
    final boolean handleResponse(XmlNode xNode, int reqCode)
    {
       
        // The name must be read before removeAllViews below, because that call removes the input
        // field that holds it.
        String userName = ViewUtil.getInputText(
                ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0),
                R.id.checkprogress_ll_3);

      //解析xml
        String status = xNode.getText("xmlMobile.appstatus");
   

        // Clearing first keeps only one layout in the frame; without it the result view would
        // stack on the form.
        contentFrame.removeAllViews();
        viewState = 1;
       
        contentFrame.addView(inflater.inflate(
                R.layout.activity_check_progressview_2, null));

        ViewUtil.setTitleText(contentFrame, R.id.checkprogress_result_l1, "身份证号");
        // Each result row is a LinearLayout with its value in tv_2; the null checks skip a row
        // whose layout has no tv_2.
        TextView view = ((TextView) ((LinearLayout) contentFrame
		        .findViewById(R.id.checkprogress_result_l1))
		                .findViewById(R.id.tv_2));
        if (view != null)
        	view.setText(idCard);
        
        // ID number and name are drawn in black; the status row further down uses red to stand
        // out.
        int color = getResources().getColor(R.color.cBlack);
        view = ((TextView) ((LinearLayout) contentFrame
		        .findViewById(R.id.checkprogress_result_l1))
		                .findViewById(R.id.tv_2));
        if (view != null)
        	view.setTextColor(color);

        ViewUtil.setTitleText(contentFrame, R.id.checkprogress_result_l2, "姓　　名 ");
        view = ((TextView) ((LinearLayout) contentFrame
		        .findViewById(R.id.checkprogress_result_l2))
		                .findViewById(R.id.tv_2));
        if (view != null)
        	view.setText(userName);
        
        color = getResources().getColor(R.color.cBlack);
        view = ((TextView) ((LinearLayout) contentFrame
		        .findViewById(R.id.checkprogress_result_l2))
		                .findViewById(R.id.tv_2));
        if (view != null)
        	view.setTextColor(color);

        ViewUtil.setTitleText(contentFrame, R.id.checkprogress_result_l3, "当前状态");
        view = ((TextView) ((LinearLayout) contentFrame
		        .findViewById(R.id.checkprogress_result_l3))
		                .findViewById(R.id.tv_2));
        if (view != null)
        	view.setText(status);
        
        color = getResources().getColor(R.color.cRed);
        view = ((TextView) ((LinearLayout) contentFrame
		        .findViewById(R.id.checkprogress_result_l3))
		                .findViewById(R.id.tv_2));
        if (view != null)
        	view.setTextColor(color);

        // Returns true for every response, whatever its request code or status.
        return true;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_progress);

		// Both fields must be set before showInputForm, which uses them straight away.
		contentFrame = (FrameLayout) findViewById(R.id.checkprogress_subframelayout);
		inflater = LayoutInflater.from(this);

		// The title bar's iv_1 image becomes a back button whose listener receives this activity.
		ViewUtil.setupTitleBar(this, R.id.title, "申领进度查询");
        {
            // 创建并绑定"返回"按钮点击处理器
            SquareImageView button = (SquareImageView) findViewById(R.id.iv_1);
            button.setImageResource(R.drawable.ic_titlebar_back);
            button.setOnClickListener(new CheckProgressBackListener(this));
        }

        // Always starts on the input form, so viewState begins at 0.
        showInputForm();
    }
	

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed and its action depends on viewState; other keys go to the system.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // On the form, Back closes the activity; on the result view it rebuilds the form.
            // Other viewState values do nothing.
            if (viewState == 0)
            {
                finish();
            }
            else if (viewState == 1)
            {
                showInputForm();
            }
        }
        // For Back the || short-circuits to true without calling super, so the system's default
        // Back handling never runs here.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

    }

}
