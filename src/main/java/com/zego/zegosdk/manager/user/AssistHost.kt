/*
 * Keeps a room's assistant list and applies incremental updates parsed from JSON. parseAssistant
 * turns update JSON into an AssistantContent. updateAssistant applies it only when its seq is
 * exactly one past the stored seq, then either removes or appends an Assistant and advances seq.
 * Updates that repeat or skip a number are ignored.
 */
package com.zego.zegosdk.manager.user

import com.google.gson.annotations.SerializedName
import com.zego.zegosdk.manager.ZegoSdkManager

/**
 * 助教存储类
 * 用于存储多个助教的用户id，用户名以及临时id
 */
class AssistHost {
    /**
     * Starts at 0, so the first update accepted must carry seq 1.
     */
    var seq: Int = 0 //更新顺序
    var assistants: ArrayList<Assistant>? = null //存储多个助教

    /**
     * 从助教更新信息json中解析出助教内容
     */
    companion object {
        fun parseAssistant(updateJson: String) : AssistantContent {
            // Gson fills AssistantContent by matching JSON keys to its property names, such as
            // assistant_uid.
            return ZegoSdkManager.gson.fromJson(updateJson, AssistantContent::class.java)
        }
    }

    /**
     * 助教（嘉宾）信息类
     */
    class Assistant {
        var uid: String? = null //助教的真实id
        @SerializedName("temp_uid")
        var tempUid: String? = null//助教的临时id
        @SerializedName("nickname")
        var nickName: String? = null //助教的名字
    }

    /**
     * 助教更新内容类
     */
    data class AssistantContent(
        val assistant_temp_uid: String,  /// 设置为助教的用户临时 id
        val assistant_uid: String,/// 设置为助教的用户 id
        val nickname: String,   /// 设置为助教的用户nickname
        val seq : Int,  /// 表示当前的seq
        val type: Int  /// 更新类型，1 表示取消助教，其他值表示设置助教
    )

    /**
     * 删除助教
     */
    private fun deleteAssistant(uid: String, tempUid: String){
        if(assistants != null){
            val iter = assistants!!.iterator()
            while (iter.hasNext()){
                val assistant = iter.next()
                // Both uid and tempUid must match. Only the first match is removed, and with no
                // match the list is left unchanged.
                if(uid == assistant.uid && tempUid == assistant.tempUid){
                    iter.remove()
                    return
                }
            }
        }
    }

    /**
     * 存入助教
     */
    private fun addAssistant(assistant: AssistantContent){
        // The list is created on first add. Duplicates are not checked, so the same assistant sent
        // twice is stored twice.
        if(assistants == null){
            assistants = ArrayList()
        }
        val assist = Assistant()
        assist.uid = assistant.assistant_uid
        assist.tempUid = assistant.assistant_temp_uid
        assist.nickName = assistant.nickname
        assistants?.add(assist)
    }

    /**
     * 更新助教
     */
    fun updateAssistant(assistantContent: AssistantContent){
        /**
         * 内容序号是否匹配
         */
        if(assistantContent.seq == seq + 1){
            // This is reached only in sequence: with seq 3 stored, only seq 4 is applied, while 3
            // or 5 are dropped. Type 1 removes the assistant and any other type adds one.
            if(assistantContent.type == 1) {
                /**
                 * 删除助教信息
                 */
                deleteAssistant(
                    assistantContent.assistant_uid,
                    assistantContent.assistant_temp_uid
                )
            } else {
                /**
                 * 增加助教
                 */
                addAssistant(assistantContent)
            }
            // Advances even when the delete found nothing to remove.
            seq++
        }
    }

}
