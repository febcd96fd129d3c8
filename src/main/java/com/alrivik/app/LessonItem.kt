/*
 * Renders one lesson as a card. It shows a part label, the title, the body text, one bullet per
 * point, and a Watch button that includes the lesson length. The button does not play anything
 * itself; it stores lesson.n in the playing state shared with the caller, which the caller can
 * read. Because only n is stored, two lessons with the same n cannot be told apart through that
 * state.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Карточка одного урока. */
class LessonItem(private val lesson: Lesson, private val playing: MutableState<Int?>) : LazyColumnItem {
    @Composable
    override fun LazyItemScope.Content() {
        PCard {
            // With n = 3, the label reads "PART 3" in English; the trailing space is part of the
            // prefix.
            Text("${t("ЧАСТЬ ", "PART ")}${lesson.n}", color = Gold, fontSize = 12.sp,
                fontWeight = FontWeight.Bold)
            H(lesson.title)
            P(lesson.text)
            // If points is empty, no bullets are drawn.
            lesson.points.forEach { Bullet(it) }
            // Tapping again writes the same number, so that state value does not change.
            Button(
                onClick = { playing.value = lesson.n },
                modifier = Modifier.fillMaxWidth().padding(top = 12.dp).height(48.dp),
            ) {
                Icon(Icons.Filled.PlayArrow, null); Spacer(Modifier.width(6.dp))
                // The length is appended in parentheses after the Watch label.
                Text(t("Смотреть", "Watch") + " (${lesson.len})", fontWeight = FontWeight.Bold)
            }
        }
    }
}
