/*
 * Builds a badge showing a number of at most two digits from digit images, or the digits of a cap
 * followed by a plus sign when the number exceeds that cap. Each digit is its own Table in a
 * Stack. Every table is padded to the same 64 by 64 box: for example 36 + 12 + 16 = 64 across and
 * 4 + 18 + 42 = 64 down. The stacked tables therefore overlap exactly, and only the left padding
 * decides where each digit appears. Digit images come from the "number_trans" tile set, indexed by
 * the digit value.
 */
package info.lanralor.gdx.core.view.widget;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.utils.DrawUtils;

public class NumberWidget extends Table {
    /**
     * Max number can be displayed is always 99.
     * 100 will show 99+ and 0 will show 0.
     */
    public NumberWidget(Integer number, Integer max) {
        Stack stack = new Stack();

        // Capping max at 99 means two digit slots are always enough; for example number 150 with
        // max 200 becomes max 99 and shows 99 followed by the plus sign.
        if (max > 99) {
            max = 99;
        }

        // number and max are unboxed here, so neither may be null.
        if (number > max) {
            {
                // With a negative max no digit is drawn, only the plus sign.
                if (max >= 0) {
                    // Units digit of the cap, placed at left padding 36, one slot left of the plus
                    // sign.
                    Integer offset = max % 10;
                    ImageButton imageButton = DrawUtils.get(Textures.getTiles(), "tiles", "number_trans").index(offset).imageButton();
                    Cell<Image> imageCell = imageButton.getImageCell();
                    imageCell.size(12, 18);
                    Table table = new Table();
                    table.add(imageButton).fill().width(12).height(18).padTop(4).padLeft(36).padBottom(42).padRight(16);
                    stack.add(table);
                }
            }

            {
                if (max > 9) {
                    // Tens digit of the cap, at left padding 24; for max 99 this is index 9.
                    Integer offset = (max / 10);
                    ImageButton imageButton = DrawUtils.get(Textures.getTiles(), "tiles", "number_trans").index(offset).imageButton();
                    Cell<Image> imageCell = imageButton.getImageCell();
                    imageCell.size(12, 18);
                    Table table = new Table();
                    table.add(imageButton).width(12).height(18).padTop(4).padLeft(24).padBottom(42).padRight(28);
                    stack.add(table);
                }
            }

            {
                // The plus sign takes the rightmost slot, left padding 48, which the units digit
                // uses when there is no overflow.
                ImageButton imageButton = DrawUtils.get(Textures.getTiles(), "tiles", "number_trans_plus").imageButton();
                Cell<Image> imageCell = imageButton.getImageCell();
                imageCell.size(12, 18);
                Table table = new Table();
                table.add(imageButton).width(12).height(18).padTop(4).padLeft(48).padBottom(42).padRight(4);
                stack.add(table);
            }
        } else {
            {
                // Here number is at most max, which is at most 99, so number / 10 below is always
                // a single digit; a negative number draws nothing.
                if (number >= 0) {
                    // The units digit sits in the rightmost slot, for example 42 puts 2 at left
                    // padding 48 and 4 at 36.
                    Integer offset = number % 10;
                    ImageButton imageButton = DrawUtils.get(Textures.getTiles(), "tiles", "number_trans").index(offset).imageButton();
                    Cell<Image> imageCell = imageButton.getImageCell();
                    imageCell.size(12, 18);
                    Table table = new Table();
                    table.add(imageButton).width(12).height(18).padTop(4).padLeft(48).padBottom(42).padRight(4);
                    stack.add(table);
                }
            }

            {
                if (number > 9) {
                    Integer offset = (number / 10);
                    ImageButton imageButton = DrawUtils.get(Textures.getTiles(), "tiles", "number_trans").index(offset).imageButton();
                    Cell<Image> imageCell = imageButton.getImageCell();
                    imageCell.size(12, 18);
                    Table table = new Table();
                    table.add(imageButton).width(12).height(18).padTop(4).padLeft(36).padBottom(42).padRight(16);
                    stack.add(table);
                }
            }
        }

        add(stack);
    }
}
