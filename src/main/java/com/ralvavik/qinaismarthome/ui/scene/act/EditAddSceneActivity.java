/*
 * Edits an existing home-automation scene or creates a new one, then saves or deletes it on the
 * server. getData decides the mode from the "data" intent extra and, when editing, requests the
 * scene details; findView wires the header buttons, device rows and icon slots. Tapping a row
 * starts a picker screen with startActivityForResult, and onActivityResult writes the returned
 * comma-joined ids, music choices or icon index into the shared SceneBean. Server replies arrive
 * on mHandler keyed by request code: save and delete show a toast and close the screen, and a
 * detail reply replaces the scene and refills the name field.
 */
package com.ralvavik.qinaismarthome.ui.scene.act;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralvavik.qinaismarthome.R;
import com.ralvavik.qinaismarthome.base.BaseActivity;
import com.ralvavik.qinaismarthome.base.BaseHandler;
import com.ralvavik.qinaismarthome.bean.LampBean;
import com.ralvavik.qinaismarthome.bean.PassData;
import com.ralvavik.qinaismarthome.bean.SceneBean;
import com.ralvavik.qinaismarthome.constant.Constant;
import com.ralvavik.qinaismarthome.constant.OtherFinals;
import com.ralvavik.qinaismarthome.ui.device.act.SelectIconActivity;
import com.ralvavik.qinaismarthome.util.JsonUtil;
import com.ralvavik.qinaismarthome.util.TextUtil;
import com.ralvavik.qinaismarthome.util.XHttpUtil;

import org.xutils.http.RequestParams;

public class EditAddSceneActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = null;
    private LinearLayout ll_select_open_lamp, ll_select_close_lamp, ll_select_open_curtain, ll_select_close_curtain;
    private LinearLayout ll_select_music;
    private SceneBean scene;
    private LampBean lamp;
    private EditText et_lamp_name;
    private TextView tv_right1, tv_more_lamp;
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to decide which scene
     * field the returned value fills, and REQ_SCENE_ICON sends the result to icon slot 4 instead.
     */
    private static final int REQ_OPEN_LAMP = 1, REQ_CLOSE_LAMP = 2, REQ_OPEN_CURTAIN = 3, REQ_CLOSE_CURTAIN = 4, REQ_MUSIC = 5, REQ_SCENE_ICON = 6;

    /**
     * Message codes given to XHttpUtil and matched in mHandler; they overlap the request codes
     * above in value, but the two sets are dispatched in different places, so they never meet.
     */
    private static final int REQ_ADD_SCENE = 1, REQ_DETAIL_SCENE = 2, REQ_CODE_SCENE = 3, REQ_DELETE_SCENE = 4;
    /**
     * Stays -1 until getData runs; 0 means editing an existing scene (update endpoint, delete
     * visible), 1 means adding a new one.
     */
    private int sceneOperateType = -1;

    /**
     * iv_select_status always points at the status marker currently shown, so a new selection
     * hides just that one marker before showing its own.
     */
    private ImageView iv_scene_icon1, iv_scene_icon2, iv_scene_icon3, iv_scene_icon4, iv_scene1_status, iv_scene2_status, iv_scene3_status, iv_scene4_status, iv_select_status;

    private PassData passData;
    private int select_ll_id;
    /**
     * Set by any click; when true, getData skips the detail request, so a reply cannot replace the
     * scene and overwrite picks made so far.
     */
    private boolean isSelecting = false;
    private RelativeLayout rl_scene4;

    public EditAddSceneActivity() {
        super(R.layout.act_edit_scene);
    }

    private Handler mHandler = new BaseHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQ_ADD_SCENE:
                    showToast("保存成功");
                    finish();
                    break;
                case REQ_DETAIL_SCENE:
                    // The whole scene object is replaced by the server copy, but updateUI only
                    // redraws the name.
                    scene = JsonUtil.fastJsonToBean(data, SceneBean.class);
                    updateUI(scene);
                    break;
                case REQ_DELETE_SCENE:
                    showToast("删除成功");
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void getData() {
        // 获取场景对象
        if (scene == null) {
            // A scene passed in the "data" extra means edit mode; no extra means add mode.
            scene = (SceneBean) getIntent().getSerializableExtra("data");
            if (scene != null) {
                sceneOperateType = 0;
            } else {
                sceneOperateType = 1;
            }
            // A blank bean keeps every later getter and setter in onClick, onActivityResult and
            // reqAddScene working on a non-null scene in add mode.
            if (scene == null) {
                scene = new SceneBean();
            }
        }

        // Only an existing scene has details to fetch, and isSelecting stops a second fetch once
        // the user has started changing it.
        if (sceneOperateType == 0 && !isSelecting) {
            reqSceneDetail();
        }

    }

    @Override
    protected void findView() {
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setImageResource(R.drawable.top_btn_back);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right1 = (TextView) findViewById(R.id.tv_right1);
        tv_more_lamp = (TextView) findViewById(R.id.tv_more_lamp);

        tv_right.setText("保存");
        // Needs getData to have set sceneOperateType first; at the initial -1 the delete action
        // would stay visible and the title would read as add.
        if (sceneOperateType == 1) {
            tv_right1.setVisibility(View.INVISIBLE);
        }
        tv_right1.setText("删除");

        if (sceneOperateType == 0) {
            tv_title.setText(getResString(R.string.edit));
        } else {
            tv_title.setText(getResString(R.string.add));
        }

        ll_select_open_lamp = (LinearLayout) findViewById(R.id.ll_select_open_lamp);
        ll_select_close_lamp = (LinearLayout) findViewById(R.id.ll_select_close_lamp);
        ll_select_open_curtain = (LinearLayout) findViewById(R.id.ll_select_open_curtain);
        ll_select_close_curtain = (LinearLayout) findViewById(R.id.ll_select_close_curtain);
        ll_select_music = (LinearLayout) findViewById(R.id.ll_select_music);
        et_lamp_name = (EditText) findViewById(R.id.et_lamp_name);

        iv_scene_icon1 = (ImageView) findViewById(R.id.iv_scene_icon1);
        iv_scene_icon2 = (ImageView) findViewById(R.id.iv_scene_icon2);
        iv_scene_icon3 = (ImageView) findViewById(R.id.iv_scene_icon3);
        iv_scene_icon4 = (ImageView) findViewById(R.id.iv_scene_icon4);
        iv_scene1_status = (ImageView) findViewById(R.id.iv_scene1_status);
        iv_scene2_status = (ImageView) findViewById(R.id.iv_scene2_status);
        iv_scene3_status = (ImageView) findViewById(R.id.iv_scene3_status);
        iv_scene4_status = (ImageView) findViewById(R.id.iv_scene4_status);
        // Slot 1's marker is the starting reference, so the first selection change hides it.
        iv_select_status = iv_scene1_status;
        rl_scene4 = (RelativeLayout) findViewById(R.id.rl_scene4);

        if (lamp != null) {
            et_lamp_name.setText(lamp.getName());
        }

        ll_select_open_lamp.setOnClickListener(this);
        ll_select_close_lamp.setOnClickListener(this);
        ll_select_open_curtain.setOnClickListener(this);
        ll_select_close_curtain.setOnClickListener(this);
        ll_select_music.setOnClickListener(this);
        iv_scene_icon4.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_more_lamp.setOnClickListener(this);
        tv_right1.setOnClickListener(this);
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onClick(View v) {
        // Created once and reused, so values set for one picker (for example the music fields)
        // stay on the object for the next launch.
        if (passData == null) {
            passData = new PassData();
        }
        isSelecting = true;
        switch (v.getId()) {
            case R.id.tv_more_lamp:
                // Type 4 asks the icon picker for scene icons; its int result comes back under
                // REQ_SCENE_ICON.
                Intent intentIcon = new Intent(this, SelectIconActivity.class);
                intentIcon.putExtra("type", 4);
                startActivityForResult(intentIcon, REQ_SCENE_ICON);
                break;
            // A disabled icon marks the chosen slot; choosing one re-enables the others.
            case R.id.iv_scene_icon1:
                iv_scene_icon1.setEnabled(false);
                iv_scene_icon2.setEnabled(true);
                iv_scene_icon3.setEnabled(true);
                break;
            case R.id.iv_scene_icon2:
                iv_scene_icon2.setEnabled(false);
                iv_scene_icon1.setEnabled(true);
                iv_scene_icon3.setEnabled(true);
                break;
            case R.id.iv_scene_icon3:
                iv_scene_icon3.setEnabled(false);
                iv_scene_icon1.setEnabled(true);
                iv_scene_icon2.setEnabled(true);
                break;
            case R.id.iv_scene_icon4:
                iv_scene_icon4.setEnabled(false);
                iv_scene_icon1.setEnabled(true);
                iv_scene_icon2.setEnabled(true);
                iv_scene_icon3.setEnabled(true);
                // Reads the icon index stored on slot 4's tag by onActivityResult after a pick
                // from the icon list.
                scene.setIcon(v.getTag().toString());
                break;
            case R.id.ll_select_open_lamp:
                // 0:亮灯选择,1:灭灯选择,2:开帘选择,3:关帘选择,4:音乐选择
                passData.setSelectedIds(scene.getLightOpen());
                passData.setCanNotSelectIds(scene.getLightClose());
                passData.setType(0);
                startActivityForResult(SelectDeviceActivity.class, passData, REQ_OPEN_LAMP);
                break;
            case R.id.ll_select_close_lamp:
                passData.setSelectedIds(scene.getLightClose());
                passData.setCanNotSelectIds(scene.getLightOpen());
                passData.setType(1);
                startActivityForResult(SelectDeviceActivity.class, passData, REQ_CLOSE_LAMP);
                break;
            case R.id.ll_select_open_curtain:
                passData.setSelectedIds(scene.getBlindOpen());
                passData.setCanNotSelectIds(scene.getBlindClose());
                passData.setType(2);
                startActivityForResult(SelectDeviceActivity.class, passData, REQ_OPEN_CURTAIN);
                break;
            case R.id.ll_select_close_curtain:
                passData.setSelectedIds(scene.getBlindClose());
                passData.setCanNotSelectIds(scene.getBlindOpen());
                passData.setType(3);
                startActivityForResult(SelectDeviceActivity.class, passData, REQ_CLOSE_CURTAIN);
                break;
            case R.id.ll_select_music:
                // The music picker gets all three music lists at once and returns all three.
                passData.setPlay(scene.getMusicPlay());
                passData.setStop(scene.getMusicStop());
                passData.setIgnore(scene.getMusicIgnore());
                passData.setType(4);
                startActivityForResult(SelectMusicActivity.class, passData, REQ_MUSIC);
                break;
            case R.id.tv_right1: // 删除场景
                reqDeleteScene();
                break;
            case R.id.tv_right: // 保存场景
                reqAddScene();
                break;
        }
    }

    /**
     * Handles a tap on one of the first three icon slots by reading the view's tag as an integer:
     * tags 0, 1 and 20 select slots 1, 2 and 3, disable that icon, enable the rest and move the
     * status marker. Any other number only stores the tag as the icon; a non-numeric tag throws
     * NumberFormatException. Example: tag "1" disables icon 2, shows marker 2 and sets the scene
     * icon to "1".
     */
    public void getIconOrder(View view) {
        int intTag = Integer.parseInt(view.getTag().toString());
        switch (intTag) {
            case 0:
                iv_scene_icon1.setEnabled(false);
                iv_scene_icon2.setEnabled(true);
                iv_scene_icon3.setEnabled(true);
                iv_scene_icon4.setEnabled(true);
                iv_select_status.setVisibility(View.INVISIBLE);
                iv_scene1_status.setVisibility(View.VISIBLE);
                iv_select_status = iv_scene1_status;
                break;
            case 1:
                iv_scene_icon2.setEnabled(false);
                iv_scene_icon1.setEnabled(true);
                iv_scene_icon3.setEnabled(true);
                iv_scene_icon4.setEnabled(true);
                iv_select_status.setVisibility(View.INVISIBLE);
                iv_scene2_status.setVisibility(View.VISIBLE);
                iv_select_status = iv_scene2_status;
                break;
            case 20:
                iv_scene_icon3.setEnabled(false);
                iv_scene_icon1.setEnabled(true);
                iv_scene_icon2.setEnabled(true);
                iv_scene_icon4.setEnabled(true);
                iv_select_status.setVisibility(View.INVISIBLE);
                iv_scene3_status.setVisibility(View.VISIBLE);
                iv_select_status = iv_scene3_status;
                break;
        }
        // The tag string itself, not the slot number, is what the server receives as the icon.
        scene.setIcon(view.getTag().toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "cpt_requestCode" + requestCode);
        // Cancelled pickers leave the scene unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_MUSIC) {
                // The music picker returns three separate strings, one per action.
                String play = (String) data.getSerializableExtra("play");
                String stop = (String) data.getSerializableExtra("stop");
                String ignore = (String) data.getSerializableExtra("ignore");
                scene.setMusicPlay(play);
                scene.setMusicStop(stop);
                scene.setMusicIgnore(ignore);
                Log.d(TAG, "cpt_play" + play + "stop = " + stop + "ignore = " + ignore);
            } else if (requestCode == REQ_SCENE_ICON) {
                // The picker must return an index inside Constant.sceneIcons; the -1 default would
                // index outside the array.
                int iconId = data.getIntExtra("data", -1);
                scene.setIcon(iconId + "");
                iv_scene_icon4.setImageResource(Constant.sceneIcons[iconId]);
                // The tag keeps the index, so a later tap on slot 4 in onClick selects the same
                // icon again.
                iv_scene_icon4.setTag(iconId + "");
                iv_scene_icon4.setVisibility(View.VISIBLE);
                iv_scene_icon4.setEnabled(false);
                iv_scene_icon1.setEnabled(true);
                iv_scene_icon2.setEnabled(true);
                iv_scene_icon3.setEnabled(true);
                iv_select_status.setVisibility(View.INVISIBLE);
                iv_scene4_status.setVisibility(View.VISIBLE);
                iv_select_status = iv_scene4_status;
                // Slot 4's container is revealed only after an icon has been picked from the full
                // list.
                rl_scene4.setVisibility(View.VISIBLE);
            } else {
                // Device pickers return a comma-joined id string, which is empty when nothing was
                // selected, and it replaces the previous list for that action.
                String ids = (String) data.getSerializableExtra("data");
                switch (requestCode) {
                    case REQ_OPEN_LAMP: // 开灯选择
                        scene.setLightOpen(ids);
                        Log.d(TAG, "cpt_ids" + ids);
                        break;
                    case REQ_CLOSE_LAMP: // 灭灯选择
                        scene.setLightClose(ids);
                        break;
                    case REQ_OPEN_CURTAIN: // 开帘选择
                        scene.setBlindOpen(ids);
                        break;
                    case REQ_CLOSE_CURTAIN: // 关帘选择
                        scene.setBlindClose(ids);
                        break;
                    case REQ_MUSIC: // 音乐选择
                        scene.setMusicPlay(ids);
                        break;
                }
            }
        }
    }

    /**
     * 添加或更新场景
     */
    private void reqAddScene() {
        Gson gson = new Gson();
        // Logged before the name field is copied in, so the logged name is the previous value.
        Log.d(TAG, "cpt_scene = " + gson.toJson(scene));
        // The name is taken from the text field only at save time.
        scene.setName(et_lamp_name.getText().toString());
        // Checks run in order (name, then icon, then at least one of the seven action lists), and
        // only the first failure is reported. Example: name "Night", icon "2" and only musicStop
        // set passes all three checks.
        if (TextUtil.isEmpty(scene.getName())) {
            showToast("场景名称不能为空");
        } else if (TextUtil.isEmpty(scene.getIcon())) {
            showToast("场景图标没有选择");
        } else if (TextUtil.isEmpty(scene.getLightOpen()) && TextUtil.isEmpty(scene.getLightClose())
                && TextUtil.isEmpty(scene.getBlindOpen()) && TextUtil.isEmpty(scene.getBlindClose())
                && TextUtil.isEmpty(scene.getMusicPlay()) && TextUtil.isEmpty(scene.getMusicStop())
                && TextUtil.isEmpty(scene.getMusicIgnore())) {
            showToast("场景没有选择任何操作设备");
        } else {
            RequestParams reqParams;
            // Update sends the existing id along with the fields; add sends the same fields
            // without an id.
            if (sceneOperateType == 0) {
                reqParams = new RequestParams(OtherFinals.SERVER_URL + "/smarthome/scene/update");
                reqParams.addBodyParameter("id", scene.getId());
            } else {
                reqParams = new RequestParams(OtherFinals.SERVER_URL + "/smarthome/scene/add");
            }
            reqParams.addBodyParameter("name", scene.getName());
            reqParams.addBodyParameter("icon", scene.getIcon());
            reqParams.addBodyParameter("lightOpen", scene.getLightOpen());
            reqParams.addBodyParameter("lightClose", scene.getLightClose());
            reqParams.addBodyParameter("blindOpen", scene.getBlindOpen());
            reqParams.addBodyParameter("blindClose", scene.getBlindClose());
            reqParams.addBodyParameter("musicPlay", scene.getMusicPlay());
            reqParams.addBodyParameter("musicStop", scene.getMusicStop());
            reqParams.addBodyParameter("musicIgnore", scene.getMusicIgnore());
            // Add and update both reply with REQ_ADD_SCENE, so mHandler shows the same toast and
            // closes the screen for either.
            XHttpUtil.httpRequest(this, 1, reqParams, REQ_ADD_SCENE, mHandler, null, true);
        }
    }

    /**
     * 场景详情
     */
    private void reqSceneDetail() {
        RequestParams reqParams = new RequestParams(OtherFinals.SERVER_URL + "/smarthome/scene/info");
        // The id comes from the scene passed in, before the detail reply replaces it.
        reqParams.addBodyParameter("id", scene.getId());
        XHttpUtil.httpRequest(this, 1, reqParams, REQ_DETAIL_SCENE, mHandler, null, false);
    }

    /**
     * 删除场景
     */
    private void reqDeleteScene() {
        // Reply arrives as REQ_DELETE_SCENE, which shows a toast and closes the screen.
        RequestParams reqParams = new RequestParams(OtherFinals.SERVER_URL + "/smarthome/scene/remove");
        reqParams.addBodyParameter("id", scene.getId());
        XHttpUtil.httpRequest(this, 1, reqParams, REQ_DELETE_SCENE, mHandler, null, false);
    }

    /**
     * Only the name is redrawn; the icon slots and device choices are not shown from the fetched
     * scene.
     */
    private void updateUI(SceneBean scene) {
        et_lamp_name.setText(scene.getName());
    }
}
