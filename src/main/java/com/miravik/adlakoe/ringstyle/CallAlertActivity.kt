/*
 * Shows a call-style alert whose caller name, number, picture, vibration and sound all come from
 * intent extras. The "style" extra picks the picture from 1 to 4, vibration repeats until
 * onDestroy cancels it, and "ring.aac" from the assets plays through a MediaPlayer. Either of two
 * layouts closes the screen, and onDestroy stops and frees both the vibrator and the player.
 */
package com.miravik.adlakoe.ringstyle

import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Vibrator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solvora.qr.ewmssx.R
import com.app.module.base.BaseActivity2
import java.io.IOException

class CallAlertActivity : BaseActivity2() {

    /**
     * Created only when their extras ask for them and set back to null in onDestroy.
     */
    private var mVibrator : Vibrator? = null
    private var mMediaPlayer : MediaPlayer? = null

    override fun setLayoutId(): Int {
        return R.layout.ddobx_vlspv
    }

    override fun initView(bundle: Bundle?) {
        findViewById<TextView>(R.id.rub_cbmndm_yenv).setText(intent.getStringExtra("people"))
        findViewById<TextView>(R.id.txm_uefqc_suog).setText(intent.getStringExtra("number"))

        // Missing extras read as false, so neither vibration nor sound starts.
        if(intent.getBooleanExtra("vibration", false)){
            playVibrate()
        }
        if(intent.getBooleanExtra("voice", false)){
            openAssetMusics()
        }

        // A style of 0 or above 4 keeps the image set in the layout.
        when(intent.getIntExtra("style", 0)){
            1->{
                findViewById<ImageView>(R.id.khbch_txmesmd_ksctoiq_vvhy).setImageResource(R.mipmap.cgefu_ngzicel_kzfu)
            }
            2->{
                findViewById<ImageView>(R.id.khbch_txmesmd_ksctoiq_vvhy).setImageResource(R.mipmap.pcxguut_vhwenqx_hydwbw)
            }
            3->{
                findViewById<ImageView>(R.id.khbch_txmesmd_ksctoiq_vvhy).setImageResource(R.mipmap.imimiri_qywtw)
            }
            4->{
                findViewById<ImageView>(R.id.khbch_txmesmd_ksctoiq_vvhy).setImageResource(R.mipmap.xkjb_ykfbgpf_qezhsel)
            }


        }

        findViewById<LinearLayout>(R.id.syk_eameby_iodafpx_znjvr).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.hugad_lvmd_hqbmsr).setOnClickListener {
            finish()
        }

    }

    private fun playVibrate(){
        if(mVibrator==null){
            mVibrator = (this.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        }
        if(mVibrator!!.hasVibrator()){
            // repeats from index 0 until cancelled in onDestroy
            var pattern = longArrayOf(100,200,100,200)
            // The first value is a delay, so each 600 ms cycle is 100 off, 200 on, 100 off, 200
            // on.
            mVibrator!!.vibrate(pattern,0)
        }
    }

    private fun openAssetMusics(){
        try {
            // A missing asset throws IOException, which is caught, so the alert still shows but
            // stays silent.
            var fileDescriptor = this.getAssets().openFd("ring.aac")
            mMediaPlayer = MediaPlayer()
            mMediaPlayer?.setDataSource(fileDescriptor.getFileDescriptor(),
                fileDescriptor.getStartOffset(), fileDescriptor.getLength())
            // The player holds its own copy of the descriptor once setDataSource returns.
            fileDescriptor.close()
            mMediaPlayer?.prepare()
            // No looping is set, so the ring plays once while the vibration keeps repeating.
            mMediaPlayer?.start()

        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mVibrator!=null){
            mVibrator!!.cancel()
            mVibrator=null
        }
        if (isPlaying()){
            pause()
        }
        // Released whether or not the ring is still playing.
        mMediaPlayer?.release()
        mMediaPlayer=null
    }

    private fun isPlaying(): Boolean {
        // A null player counts as not playing.
        return mMediaPlayer?.isPlaying() ?: return false
    }


    private fun pause() {
        if (!isPlaying()) {
            return
        }
        mMediaPlayer?.pause()
    }

    override fun initData() {
    }
}
