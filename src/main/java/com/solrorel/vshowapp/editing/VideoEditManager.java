/*
 * Builds four lists of video-edit effects (filter, magic, music and voice change) once per
 * process, and the editing code reads them through the getters. Each list pairs display names from
 * string-array resources with the hard-coded path and cover-image arrays below, position by
 * position, so entry i of each array describes the same effect. The first getInstance call
 * supplies the Context and runs init, which builds every list; later calls just return the stored
 * instance.
 */
package com.solrorel.vshowapp.editing;

import android.content.Context;

import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.VideoEffectBean;

import java.util.ArrayList;
import java.util.List;

public class VideoEditManager {
    private static VideoEditManager mInstance = null;

    /**
     * Keeps the Context from the first getInstance call for as long as the singleton lives.
     */
    private Context mContext = null;

    private List<VideoEffectBean> mFilterEffectList;
    private List<VideoEffectBean> mMagicEffectList;
    private List<VideoEffectBean> mMusicEffectList;
    private List<VideoEffectBean> mVoiceEffectList;
    /**
     * 效果名称
     */
    String[] mMusicNameArray;
    String[] mFilterNameArray;
    String[] mMagicNameArray;
    String[] mVoiceChangeNameArray;

    /**
     * 效果路径
     */
    String[] mMusicPathArray = {
            "More",
            "dynamic1.mov",
            "dynamic2.mov",
            "dynamic3.mov",
            "dynamic4.mov",
            "dynamic5.mov",
            "party1.mov",
            "romantic1.mov",
            "nostalgic1.mov",
            "nostalgic2.mov",
            "nostalgic3.mov"};
    /**
     * Eighteen filter path strings; index 0, "none", lines up with the normal cover at index 0 of
     * mFilterImageArray.
     */
    String[] mFilterPathArray = {
            "none",
            "brightness",
            "old-movie",
            "grey",
            "cartoon",
            "color3",
            "emboss",
            "erode",
            "invert",
            "medianblur",
            "RXG1",
            "sepiatone",
            "swaprgb",
            "tintlight",
            "Yh1",
            "Yh2",
            "butterfly1",
            "weimei"};
    /**
     * Twelve entries, matching the twelve magic cover images one for one.
     */
    String[] mMagicPathArray = {
            "none",
            "stretch",
            "halfmirror",
            "bulge2",
            "dent",
            "fisheye",
            "leftright-mirror",
            "mirror",
            "sphere_refraction",
            "tunnel",
            "twirl",
            "updown-mirror"};
    /**
     * Seven strings, kept as text like the other path arrays; each is paired by index with the
     * voice-change cover at the same position.
     */
    String[] mVoiceChangePathArray = {
            "0",
            "-8",
            "-5",
            "5",
            "8",
            "10",
            "-10"
    };

    /**
     * 效果封面
     */
    String[] mMusicImageArray = {
            "video_edit_music_more",
            "music_dynamic1",
            "music_dynamic2",
            "music_dynamic3",
            "music_dynamic4",
            "music_dynamic5",
            "music_party1",
            "music_romantic1",
            "music_nostalgic1",
            "music_nostalgic2",
            "music_nostalgic3"};
    /**
     * createEffectList looks up cover names by index i modulo this array's length, so they must
     * stay in the same order as the paths.
     */
    String[] mFilterImageArray = {
            "filter_normal",
            "filter_brightness",
            "filter_old_movie",
            "filter_grey",
            "filter_cartoon",
            "filter_color3",
            "filter_emboss",
            "filter_erode",
            "filter_invert",
            "filter_medianblur",
            "filter_rxg1",
            "filter_sepiatone",
            "filter_swaprgb",
            "filter_tintlight",
            "filter_yh1",
            "filter_yh2",
            "filter_butterfly1",
            "filter_weimei"};
    String[] mMagicImageArray = {
            "magic_normal",
            "magic_stretch",
            "magic_halfmirror",
            "magic_bulge2",
            "magic_dent",
            "magic_fisheye",
            "magic_leftright_mirror",
            "magic_mirror",
            "magic_sphere_refraction",
            "magic_tunnel",
            "magic_twirl",
            "magic_updown_mirror"};
    String[] mVoiceChangeImageArray = {
            "voice_change_normal",
            "voice_change_oldman",
            "voice_change_man",
            "voice_change_lady",
            "voice_change_girl",
            "voice_change_tom",
            "voice_change_robot"
    };


    public static VideoEditManager getInstance(Context context) {
        // Only the first call creates and initializes the instance, so a Context passed on a later
        // call has no effect.
        if (mInstance == null) {
            mInstance = new VideoEditManager();
            mInstance.init(context);
        }
        return mInstance;
    }


    private void init(Context context) {
        mContext = context;
        // Name arrays come from resources, so their lengths can differ from the hard-coded arrays;
        // when names and paths differ in length, createEffectList returns null, and the matching
        // getter then returns null.
        mMusicNameArray = mContext.getResources().getStringArray(R.array.video_edit_music_name_array);
        mFilterNameArray = mContext.getResources().getStringArray(R.array.video_edit_filter_name_array);
        mMagicNameArray = mContext.getResources().getStringArray(R.array.video_edit_mirror_name_array);
        mVoiceChangeNameArray = mContext.getResources().getStringArray(R.array.video_edit_voice_change_name_array);
        // Filter and magic effects share the filter type.
        mFilterEffectList = createEffectList(mFilterNameArray, mFilterPathArray, mFilterImageArray, VideoEffectBean.VIDEO_EDIT_FILTER_EFFECT);
        mMagicEffectList = createEffectList(mMagicNameArray, mMagicPathArray, mMagicImageArray, VideoEffectBean.VIDEO_EDIT_FILTER_EFFECT);
        mMusicEffectList = createEffectList(mMusicNameArray, mMusicPathArray, mMusicImageArray, VideoEffectBean.VIDEO_EDIT_MUSIC_EFFECT);
        mVoiceEffectList = createEffectList(mVoiceChangeNameArray, mVoiceChangePathArray, mVoiceChangeImageArray, VideoEffectBean.VIDEO_EDIT_VOICE_CHANGE_EFFECT);
    }

    /**
     * Returns the stored list itself, so a change made by one caller is seen by every other
     * caller.
     */
    public List<VideoEffectBean> getFilterList() {
        return mFilterEffectList;
    }

    public List<VideoEffectBean> getMagicList() {
        return mMagicEffectList;
    }

    public List<VideoEffectBean> getMusicList() {
        return mMusicEffectList;
    }

    public List<VideoEffectBean> getVoiceList() {
        return mVoiceEffectList;
    }


    /**
     * 构建效果列表
     */
    private List<VideoEffectBean> createEffectList(String[] nameArray, String[] pathArray, String[] imageArray, int type) {
        List<VideoEffectBean> list = new ArrayList<VideoEffectBean>();
        // A length mismatch yields null rather than a partial list, e.g. 17 filter names against
        // 18 paths.
        if (nameArray.length != pathArray.length) {
            //错误 名称跟路径的长度必须一样
            list = null;
        } else {
            int nameLength = nameArray.length;
            int imgLength = imageArray.length;
            for (int i = 0; i < nameLength; i++) {
                // Images wrap with i % imgLength: with 13 names and 12 images, item 12 reuses
                // image 0. Images beyond the name count go unused.
                list.add(new VideoEffectBean(imageArray[i%imgLength], pathArray[i], nameArray[i], type));
            }
        }
        return list;
    }
}
