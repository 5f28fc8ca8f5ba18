/*
 * Computes a project's price in three layers from freshly loaded rooms and windows. calculateTotal
 * sums each window's price from PriceHelper, using that window's film price and the other pricing.
 * calculateSubTotal applies the discount and then the tax to that total, and calculateGrandTotal
 * adds scaffolding. Because each higher total calls the lower one, every call reloads all rooms
 * and windows.
 */
package com.belririx.solargard.ui.util;

import androidx.annotation.NonNull;

import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.ProjectProxy;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.OtherPricing;
import com.belririx.solargard.domain.vo.Project;
import com.belririx.solargard.domain.vo.Room;
import com.belririx.solargard.domain.vo.Window;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.utils.PriceHelper;

import java.util.List;

public class ProjectPriceCalculator {

    private final ProductProxy mProductProxy;
    private final ProjectProxy mProjectProxy;

    @NonNull
    private final OtherPricing mOtherPricing;
    @NonNull
    private Project mProject;

    public ProjectPriceCalculator(@NonNull Project project, @NonNull OtherPricing otherPricing) {
        mProductProxy = (ProductProxy) Model.INSTANCE.getProxy("product.proxy");
        mProjectProxy = (ProjectProxy) Model.INSTANCE.getProxy("project.proxy");

        mProject = project;
        mOtherPricing = otherPricing;
    }

    /**
     * Rooms and windows come from the project proxy by project id, not from the Project object
     * itself, so the sum reflects what is stored; float window prices are added into a double.
     */
    public double calculateTotal() {
        double total = 0;
        List<Room> rooms = mProjectProxy.getAllRoomsByProjectId(mProject.getId());
        for (Room room : rooms) {
            List<Window> windows = mProjectProxy.getAllWindowsByRoomId(room.getId());
            for (Window window : windows) {
                float price = calculateWindowPrice(window);
                total += price;
            }
        }

        return total;
    }

    /**
     * Example: a total of 1000 with a 10% discount gives 100 off, and 8% tax on the remaining 900
     * gives 72, so the subtotal is 972.
     */
    public double calculateSubTotal() {
        double total = calculateTotal();
        double discount = calculateDiscount(total);
        double tax = calculateTax(total, discount);

        return total - discount + tax;
    }

    public double calculateGrandTotal() {
        double subTotal = calculateSubTotal();

        return subTotal + mProject.getScafolding();
    }

    private float calculateWindowPrice(Window window) {
        float filmPrice = getFilmPrice(window.getFilmId());
        return PriceHelper.calculatePrice(window, mOtherPricing, filmPrice);
    }

    /**
     * Tax is charged on the amount after discount. A positive percent wins; otherwise the fixed
     * tax amount is used, and with no tax flag the result is 0.
     */
    private double calculateTax(double total, double discount) {
        if (!mProject.hasTax()) {
            return 0d;
        }
        if (mProject.getTaxPercentFloat() > 0) {
            return (total - discount) * mProject.getTaxPercentFloat() / 100;
        } else {
            return mProject.getTaxCurrency();
        }
    }

    /**
     * A positive percent of the total wins over the fixed discount amount; with no discount flag
     * the result is 0.
     */
    private double calculateDiscount(double total) {
        if (!mProject.hasDiscount()) {
            return 0d;
        }
        if (mProject.getDiscountPercentFloat() > 0) {
            return total * mProject.getDiscountPercentFloat() / 100;
        } else {
            return mProject.getDiscountCurrency();
        }
    }

    private float getFilmPrice(long id) {
        Film film = mProductProxy.getFilm(id);
        return film.getPrice();
    }
}
