/*
 * Hosts an ExerciseWebFragment opened in correction mode for one piece of work. The work is
 * identified by seqId, workId and workType, which start puts into the launching Intent and
 * onCreate reads back before calling initView. initView reuses a fragment the FragmentManager
 * restored under its class-name tag, or else creates and adds one, and sets the listener in both
 * cases. From initView until onDestroy a connectivity receiver is registered, and on disconnect it
 * shows a notice whose confirm button finishes the activity.
 */
package com.lornevel.student.module.main.ui.answer

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import com.lornevel.student.module.main.R
import com.lornevel.student.module.main.listener.SimpleExerciseListener
import com.lornevel.student.module.main.receiver.NetBroadcastReceiver
import com.lornevel.stulibrary.base.BaseActivity
import com.lornevel.stulibrary.widgets.dialog.DialogHelper

class CorrectTopicActivity : BaseActivity() {
    private lateinit var exerciseWebFragment: ExerciseWebFragment
    private var workType: Int = 0
    private lateinit var seqId: String
    private lateinit var workId: String
    /**
     * Registered in initView, which runs once per onCreate, and unregistered in onDestroy, so each
     * registration has one matching unregister.
     */
    var receiver: NetBroadcastReceiver = NetBroadcastReceiver()
    /**
     * Anonymous subclass that overrides nothing, so the fragment gets SimpleExerciseListener's own
     * behaviour.
     */
    var listener: SimpleExerciseListener = object : SimpleExerciseListener() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_correct_topic)

        // Extras are read before initView because newCorrectInstance needs seqId and workId;
        // workType falls back to 0 when the extra is absent.
        if (intent != null) {
            this.seqId = intent.getStringExtra("seqId")
            this.workId = intent.getStringExtra("workId")
            this.workType = intent.getIntExtra("workType", 0)
        }
        initView()
    }

    fun initView() {
        // After a configuration change the FragmentManager restores the earlier fragment, so
        // looking it up by the same tag used in add keeps a second copy from stacking in
        // fragment_container.
        val restored = supportFragmentManager.findFragmentByTag(
                ExerciseWebFragment::class.java.name
        ) as? ExerciseWebFragment
        exerciseWebFragment = restored
                ?: ExerciseWebFragment.newCorrectInstance(seqId, workId, workType, null)
        // Set on a restored fragment too, so that it reports to this activity instance.
        exerciseWebFragment.setExerciseListener(listener)
        if (restored == null) {
            // commitAllowingStateLoss lets the add go through even after state has been saved,
            // though the add is then not part of that saved state.
            supportFragmentManager.beginTransaction()
                    .add(
                            R.id.fragment_container, exerciseWebFragment,
                            ExerciseWebFragment::class.java.name
                    ).commitAllowingStateLoss()
        }

        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(receiver, filter)
        receiver.setListener(object : NetBroadcastReceiver.NetworkChangeListener {
            override fun onNetworkChanged(connected: Boolean, networkType: Int) {
                // Only a lost connection reacts; the first button's callback is empty and the
                // second finishes the activity.
                if (!connected) {
                    DialogHelper.showConfirmDialogWithFlag(
                            this@CorrectTopicActivity, "温馨提示",
                            "网络已断开，请检查网络设置", "",
                            object : DialogHelper.DialogCallback {
                                override fun onClick(dialog: Dialog?) {
                                }
                            },
                            "确定",
                            object : DialogHelper.DialogCallback {
                                override fun onClick(dialog: Dialog?) {
                                    this@CorrectTopicActivity.finish()
                                }
                            }, false
                    )
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        if (receiver != null) {
            unregisterReceiver(receiver)
        }
    }

    companion object {

        @JvmStatic
        fun start(context: Context, workType: Int, seqId: String, workId: String) {
            val intent = Intent(context, CorrectTopicActivity::class.java)
            intent.putExtra("workType", workType)
            intent.putExtra("seqId", seqId)
            intent.putExtra("workId", workId)
            context.startActivity(intent)
        }
    }
}
