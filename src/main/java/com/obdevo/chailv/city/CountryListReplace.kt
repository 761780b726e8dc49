/*
 * Lets the user pick a country and returns it to the caller. loadData reads every country from
 * CityDBHelper on a background AsyncTask, keeps the result in listData and shows it in a
 * four-column grid. A submitted search runs CountryFilterTask over listData and replaces the grid
 * with the matches; closing the search restores the full list. Tapping an item finishes with
 * RESULT_OK and the chosen StateZone. The inSearch and inQuery flags, together with listData, make
 * up the state shared between the search callbacks and the loaders.
 */
package com.obdevo.chailv.city

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.text.TextUtils
import android.view.Menu
import android.view.View

import androidx.databinding.DataBindingUtil

import com.obdevo.chailv.R
import com.obdevo.chailv.base.BaseActivity
import com.obdevo.chailv.databinding.ActivityCountryListBinding

import java.io.Serializable
import java.util.ArrayList
import java.util.Locale

class CountryListReplace : BaseActivity() {
    var dataBinding: ActivityCountryListBinding? = null
    /**
     * Kept so onDestroy can cancel the loading task.
     */
    private var myAsyncTask: AsyncTask<Void, Void, ArrayList<StateZone>>? = null

    /**
     * A single adapter instance serves both the full list and the search results.
     */
    private val countryAdapter = CountryListAdapter(this)

    // 是否处于搜索过程中，包括数据查询的过程
    private var inSearch = false

    // 是否处于数据查询过程中
    private var inQuery = false

    /**
     * clearLoad sets this to null after dismissing it, so any later startLoad call does nothing.
     */
    private var loadDialog: ProgressDialog? = null

    private var searchView: SearchView? = null

    // 国家列表
    private var listData: ArrayList<StateZone>? = null

    /**
     * The binding must exist before initView looks up views; loading starts only after that.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_country_list)
        initView()
        loadData()
    }

    /**
     * Filtering happens only on submit, since onQueryTextChange returns false and does nothing.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        val item = menu.findItem(R.id.search)
        searchView = item.actionView as SearchView
        searchView!!.queryHint = "中国/zg/zhongguo"
        searchView!!.maxWidth = Int.MAX_VALUE

        searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                filterData(query)
                // Clearing with submit=false avoids a second submit, and setting iconified
                // collapses the field back to its icon.
                searchView!!.setQuery("", false)
                searchView!!.isIconified = true
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }
        })
        // On first focus the grid is emptied, so the old list is not shown while the user types.
        searchView!!.setOnQueryTextFocusChangeListener { v, hasFocus ->
            if (hasFocus && !inSearch) {
                countryAdapter.clear()
                inSearch = true
            }
        }
        // Returning false lets SearchView also perform its own default close handling.
        searchView!!.setOnCloseListener(object : SearchView.OnCloseListener {
            override fun onClose(): Boolean {
                inSearch = false
                // 如果当前不处于数据查询过程中，则重置列表
                if (!inQuery) {
                    setCountryAdapter(listData)
                    title = getString(R.string.country_search)
                }
                return false
            }
        })
        return super.onCreateOptionsMenu(menu)
    }

    override fun initView() {
        loadDialog = ProgressDialog(this)
        loadDialog!!.setCancelable(false)
        loadDialog!!.setMessage(getString(R.string.message_loading))
        // 隐藏城市切换的导航
        findViewById<TabLayout>(R.id.tab).visibility = View.GONE
    }

    /**
     * Runs on every setCountryAdapter call and replaces the previous listener. The cast assumes
     * the adapter holds only StateZone items.
     */
    private fun initListener() {
        countryAdapter.setItemOnClickListener(object : CityListAdapter.OnCitySortOnItemClickListener {
            override fun onItemClick(view: View, position: Int, entity: Serializable) {
                val intent = Intent()
                val info = entity as StateZone
                intent.putExtra("simple_data", info.name)
                intent.putExtra("delivery_entity", info)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
    }

    private fun startLoad() {
        if (loadDialog != null) {
            if (!loadDialog!!.isShowing)
                loadDialog!!.show()
        }
    }

    /**
     * Exceptions from dismiss, for example when the window is already gone, are ignored.
     */
    private fun clearLoad() {
        try {
            if (loadDialog != null) {
                if (loadDialog!!.isShowing) {
                    loadDialog!!.dismiss()
                    loadDialog = null
                }
            }
        } catch (ignored: Exception) {
        }

    }

    /**
     * loadData assigns the task in onCreate, so it is set here. cancel(true) keeps onPostExecute
     * from running against a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        myAsyncTask!!.cancel(true)
        myAsyncTask = null
    }

    /**
     * The database read runs in doInBackground. onPostExecute then runs on the main thread, stores
     * the list and shows it. The title is set at once, without waiting for the result.
     */
    fun loadData() {
        myAsyncTask = object : AsyncTask<Void, Void, ArrayList<StateZone>>() {
            override fun onPreExecute() {
                super.onPreExecute()
            }

            override fun doInBackground(vararg params: Void): ArrayList<StateZone>? {
                val helper = CityDBHelper.getInstance(this@CountryListReplace)
                return helper.countries
            }

            override fun onPostExecute(list: ArrayList<StateZone>?) {
                super.onPostExecute(list)
                if (list != null) {
                    println("国家数量:" + list.size)
                }
                // A null result is still stored, and the adapter then shows an empty grid.
                listData = list
                setCountryAdapter(list)
            } // end onPostExecute
        }

        myAsyncTask!!.execute()

        title = getString(R.string.country_search)
    }

    /**
     * 用户查询结果列表
     *
     */
    inner class CountryFilterTask(private val listData: ArrayList<StateZone>?) : AsyncTask<String, Void, ArrayList<StateZone>?>() {
        /**
         * A bean matches when any of its non-null name, shortName or allName contains the query,
         * ignoring case. For example, the query ZG is lowercased to zg and still matches a
         * shortName of ZG.
         */
        override fun doInBackground(vararg params: String?): ArrayList<StateZone>? {
            val list = ArrayList<StateZone>()
            val query = params[0]
            // A search submitted before loading finishes has no full list yet and finds nothing.
            for (bean in listData ?: return list) {
                val name = bean.name
                val shortName = bean.shortName
                val allName = bean.allName
                if (name != null && name.contains(query!!, true)
                        || shortName != null && shortName.contains(query!!, true)
                        || allName != null && allName.contains(query!!, true)) {
                    list.add(bean)
                }
            }
            return list
        }


        /**
         * Replaces the grid with the matches, even if the search view was closed meanwhile.
         */
        override fun onPostExecute(result: ArrayList<StateZone>?) {
            super.onPostExecute(result)
            setCountryAdapter(result)
        }
    }

    /**
     * An empty query restores the full list directly, without starting a task.
     */
    private fun filterData(query: String) {
        if (TextUtils.isEmpty(query)) {
            setCountryAdapter(listData)
        } else {
            CountryFilterTask(listData).execute(query.lowercase(Locale.getDefault()))
        }
    }

    /**
     * Each call builds a new four-column GridLayoutManager and sets the adapter and listener
     * again.
     */
    fun setCountryAdapter(countries: ArrayList<StateZone>?) {
        countryAdapter.setCityData(countries as List<java.io.Serializable>?)
        val layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.list_recyclerview)
                .setLayoutManager(layoutManager)
        findViewById<RecyclerView>(R.id.list_recyclerview).setAdapter(countryAdapter)
        initListener()
    }

    /**
     * clear sets cityList to null, and getItemCount counts null as zero items, so a cleared grid
     * shows nothing.
     */
    private class CountryListAdapter(context: Context) : CityListAdapter(context, 0, null) {
        fun clear() {
            cityList = null
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return if (cityList == null) 0 else cityList.size
        }
    }

}
