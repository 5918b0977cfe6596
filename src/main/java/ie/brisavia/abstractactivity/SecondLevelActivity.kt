/*
 * Base activity that wires a standard toolbar after whichever setContentView variant a subclass
 * calls. It shows the activity title on the toolbar and makes its back-and-title area trigger back
 * navigation. The wrapper is kept in a field, so setToolbarTitle only has an effect once a content
 * view containing that toolbar id has been set.
 */
package ie.brisavia.abstractactivity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import ie.brisavia.widget.OnSingleClickListener
import ie.brisavia.widget.StandardToolbar

abstract class SecondLevelActivity : AppCompatActivity() {
    private var standardToolbar: StandardToolbar? = null

    override fun setContentView(view: View?) {
        super.setContentView(view)
        initialiseToolbar()
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        initialiseToolbar()
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        initialiseToolbar()
    }

    private fun initialiseToolbar() {
        // If the layout has no view with this id, nothing is wired and any earlier wrapper is
        // kept.
        findViewById<Toolbar>(com.dratarel.agno.agnoplayer.R.id.toolbar)?.let {
            val toolbar = StandardToolbar(it)
            // Must be stored before setToolbarTitle, which reads the field.
            standardToolbar = toolbar
            setToolbarTitle(title.toString())
            toolbar.backAndTitleParent.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    // Goes through the dispatcher so any registered back callbacks run instead of
                    // finishing directly.
                    onBackPressedDispatcher.onBackPressed()
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    fun setToolbarTitle(title: String) {
        standardToolbar?.titleView?.let { it.text = title }
    }
}
