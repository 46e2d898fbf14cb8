/*
 * An activity that shows the gui custom views filled with sample data. It inflates gui_example and
 * then gives the card and the image pager their content from code, because neither takes it from
 * XML. The card gets a dark background and a CardViewModel, and the pager gets an adapter of
 * coloured pages.
 */
package ru.evtatia.sdk.gui.example

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import ru.evtatia.sdk.gui.gui.R
import ru.evtatia.sdk.gui.widgetV2.card.BackgroundType
import ru.evtatia.sdk.gui.widgetV2.card.CardDetailsView
import ru.evtatia.sdk.gui.widgetV2.card.CardViewModel
import ru.evtatia.sdk.gui.widgetV2.pager.image.ImageViewPager
import ru.evtatia.sdk.gui.widgetV2.pager.image.ViewPagerAdapter

/**
 * The example of the custom views (layout gui_example). The card details and the image pages have
 * no XML attributes: they are given here.
 */
class GuiExampleActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before the findViewById calls, because until the layout is inflated they
        // find nothing.
        setContentView(R.layout.gui_example)
        findViewById<CardDetailsView>(R.id.gui_example_card).apply {
            // This is a dark grey background, and it matches the BackgroundType.DARK passed below,
            // which tells the card what its text is drawn on.
            background = ColorDrawable(Color.rgb(38, 50, 56))
            // The expiry is given twice, as shown on the card and as read out.
            setCardViewModel(
                CardViewModel(
                    "1234 5678 9012 3456", "12/27", "December 2027",
                    AppCompatResources.getDrawable(context, R.drawable.gui_example_logo), BackgroundType.DARK
                )
            )
        }
        // Three ColorDrawables give three pages, so the adapter's item count is 3.
        findViewById<ImageViewPager>(R.id.gui_example_pager).adapter = ViewPagerAdapter(
            listOf(Color.rgb(0, 137, 123), Color.rgb(30, 120, 210), Color.rgb(245, 124, 0)).map { ColorDrawable(it) }
        )
    }
}
