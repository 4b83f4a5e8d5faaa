package com.app.module.wish

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.toolkit.utils.SpUtils

/** The wishes, kept in SpUtils under "wish_list" as one JSON array. */
object WishRepository {
    private const val KEY = "wish_list"
    private val gson = Gson()

    // Read afresh on every access, so each caller gets its own list.
    val wishList: MutableList<WishBean>
        get() = gson.fromJson<MutableList<WishBean>>(SpUtils.getString(KEY),
            object : TypeToken<MutableList<WishBean>>() {}.type) ?: mutableListOf()

    // A wish without an id (0) gets the next one: the largest stored id plus one.
    fun insertWish(wish: WishBean) {
        val list = wishList
        if (wish.id == 0) wish.id = (list.maxOfOrNull { it.id } ?: 0) + 1
        list.add(wish)
        save(list)
    }

    fun updateWish(wish: WishBean) = save(wishList.map { if (it.id == wish.id) wish else it })

    fun deleteWish(wish: WishBean) = save(wishList.filter { it.id != wish.id })

    private fun save(list: List<WishBean>) = SpUtils.set(KEY, gson.toJson(list))
}
