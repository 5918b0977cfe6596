/*
 * Shows a dialog pinned to the top of the screen where the reader picks the app's colour scheme
 * and steps the article text size. onCreateDialog inflates the binding, wires the listeners in
 * configureView and marks the current scheme before it builds the dialog, so the binding has to
 * exist before either helper runs. Each button writes through a use case. The view then reads the
 * stored value back from Prefs or AppCompatDelegate to refresh the selection, the enabled buttons
 * and the percentage label.
 */
package ie.brisavia.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.DialogFragment
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.LayoutArticleAccessibilityBinding
import ie.brisavia.usecase.apptheme.SetPreferredAppThemeUseCase
import ie.brisavia.usecase.articletextsize.SetArticleTextSizePercentageUseCase
import ie.brisavia.util.Prefs

class ArticleAccessibilityDialogFragment : DialogFragment() {

    companion object {
        const val TAG = "ArticleAccessibilityDia"
    }

    private lateinit var binding: LayoutArticleAccessibilityBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = LayoutArticleAccessibilityBinding.inflate(layoutInflater)
        configureView()
        highlightCorrectColourSchemeView()
        val dialog = Dialog(requireContext(), R.style.AppTheme_DialogTheme)
        dialog.window?.setGravity(Gravity.TOP)
        dialog.setContentView(binding.root)
        return dialog
    }

    private fun configureView() {

        binding.layoutColourScheme.apply {
            btnDarkMode.setOnClickListener {
                SetPreferredAppThemeUseCase().invoke(
                    requireContext(),
                    AppCompatDelegate.MODE_NIGHT_YES
                )
                highlightCorrectColourSchemeView()
            }

            btnLightMode.setOnClickListener {
                SetPreferredAppThemeUseCase().invoke(
                    requireContext(),
                    AppCompatDelegate.MODE_NIGHT_NO
                )
                highlightCorrectColourSchemeView()
            }

            btnSystemTheme.setOnClickListener {
                SetPreferredAppThemeUseCase().invoke(
                    requireContext(),
                    AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                )
                highlightCorrectColourSchemeView()
            }
        }


        binding.btnDecreaseTextSize.setOnClickListener {
            val currentTextSizePercentage = Prefs.getArticleTextSizePercentage(requireContext())
            // Steps down 10 points from the stored value: 60 becomes 50, and then
            // updateButtonsEnabled disables this button.
            val newPercentage = currentTextSizePercentage - 10
            SetArticleTextSizePercentageUseCase().invoke(requireContext(), newPercentage)
            updateButtonsEnabled()
            updateCurrentPercentage()
        }

        binding.btnTextSizeIncrease.setOnClickListener {
            // Any increase leaves the lower bound, so decrease is enabled at once, for example
            // when going from 50 to 60.
            binding.btnDecreaseTextSize.isEnabled = true
            val currentTextSizePercentage = Prefs.getArticleTextSizePercentage(requireContext())
            val newPercentage = currentTextSizePercentage + 10
            SetArticleTextSizePercentageUseCase().invoke(requireContext(), newPercentage)
            updateButtonsEnabled()
            updateCurrentPercentage()
        }

        binding.btnTextSizePercentage.setOnClickListener {
            // Tapping the percentage label resets the size to 100 from any value.
            SetArticleTextSizePercentageUseCase().invoke(requireContext(), 100)
            updateButtonsEnabled()
            updateCurrentPercentage()
        }

        // Sets the first enabled state and label when the dialog is created, before any tap.
        updateButtonsEnabled()
        updateCurrentPercentage()
    }


    private fun highlightCorrectColourSchemeView() {
        binding.layoutColourScheme.apply {
            // Clears all three first, so that exactly one ends up selected.
            btnDarkMode.isSelected = false
            btnLightMode.isSelected = false
            btnSystemTheme.isSelected = false

            // Reads the process-wide mode; a value outside the three handled ones falls back to
            // highlighting the system option.
            when (AppCompatDelegate.getDefaultNightMode()) {
                AppCompatDelegate.MODE_NIGHT_YES -> btnDarkMode.isSelected = true
                AppCompatDelegate.MODE_NIGHT_NO -> btnLightMode.isSelected = true
                AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM -> btnSystemTheme.isSelected =
                    true

                else -> btnSystemTheme.isSelected = true
            }
        }
    }

    private fun updateButtonsEnabled() {
        val currentTextSizePercentage = Prefs.getArticleTextSizePercentage(requireContext())
        // The bounds are 50 and 300 inclusive. Only the button on the side that was hit is
        // disabled, and the other keeps its state. Any value in between enables both, for example
        // 290 after decreasing from 300.
        if (currentTextSizePercentage <= 50) {
            binding.btnDecreaseTextSize.isEnabled = false
        } else if (currentTextSizePercentage >= 300) {
            binding.btnTextSizeIncrease.isEnabled = false
        } else {
            binding.btnDecreaseTextSize.isEnabled = true
            binding.btnTextSizeIncrease.isEnabled = true
        }
    }

    private fun updateCurrentPercentage() {
        val currentTextSizePercentage = Prefs.getArticleTextSizePercentage(requireContext())
        binding.btnTextSizePercentage.text = "$currentTextSizePercentage%"
    }

    /**
     * Returns the same style that onCreateDialog uses to build the Dialog.
     */
    override fun getTheme(): Int {
        return R.style.AppTheme_DialogTheme
    }
}
