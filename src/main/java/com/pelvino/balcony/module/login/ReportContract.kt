/*
 * Declares a learning report screen. The presenter fetches structure, accuracy, high words,
 * knowledge points, progress, learning time and accompany days for a user, and also fetches a
 * child profile by id. It sends a user update as a raw RequestBody. Each get method has a view
 * setter with the matching name.
 */
package com.pelvino.balcony.module.login

import com.gardavio.gaga.domain.AccuracyBean
import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.domain.HighWordsBean
import com.gardavio.gaga.domain.KnowledgePointBean
import com.gardavio.gaga.domain.LearningTimeBean
import com.gardavio.gaga.domain.OverallProgressBean
import com.gardavio.library.mvp.contract.IBaseLoading
import com.gardavio.library.mvp.contract.IPresenterContract

import okhttp3.RequestBody

interface ReportContract {
    interface IView : IBaseLoading {
        /**
         * setStructure and setLearningTime both take LearningTimeBean, so the two results share
         * one shape.
         */
        fun setStructure(data: LearningTimeBean)
        fun setAccuracy(data: AccuracyBean)
        fun setHighWords(data: HighWordsBean)
        fun setKnowledgePoint(data: KnowledgePointBean)
        fun setProgress(data: List<OverallProgressBean>)
        fun setLearningTime(data: LearningTimeBean)
        fun setChildById(data: ChildInfoBean)
        fun setAccompanyDays(data: String)
        fun setUpdateUser()
    }

    interface IPresenter : IPresenterContract {
        fun getStructure(userId: String)
        fun getAccuracy(userId: String)
        fun getHighWords(userId: String)
        fun getKnowledgePoint(userId: String)
        fun getProgress(userId: String)
        fun getLearningTime(userId: String)
        fun findChildById(childId: String)
        fun getAccompanyDays(userId: String)
        /**
         * updateUser takes a prebuilt okhttp3 RequestBody, so building and encoding the payload is
         * left to the caller.
         */
        fun updateUser(mRequestBody: RequestBody)
    }
}
