/*
 * Serves recently used films and order history from local DAOs. Recent films are returned in the
 * order of the stored recent ids, keeping only those the film DAO reports as valid. Order history
 * is rebuilt per order by loading its product rows, resolving each film by server id and its
 * details by id, then reversing the whole list. Saving an order writes the order row first, then
 * one product row per product that points at the new order id.
 */
package com.belririx.solargard.domain;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belririx.solargard.domain.dao.FilmDAO;
import com.belririx.solargard.domain.dao.FilmDetailsDao;
import com.belririx.solargard.domain.dao.OrderProductsDao;
import com.belririx.solargard.domain.dao.OrdersDao;
import com.belririx.solargard.domain.dao.RecentProductsDAO;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.FilmDetails;
import com.belririx.solargard.domain.vo.Order;
import com.belririx.solargard.domain.vo.OrderProduct;
import com.belririx.solargard.domain.vo.Product;
import com.belririx.solargard.domain.vo.RecentProduct;
import com.belririx.solargard.model.IProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecentProxy implements IProxy {

	public static final String NAME = "recent.proxy";

    //----------------------------------------------------------------
    // dao

    private final FilmDAO mFilmDAO = new FilmDAO();

    private final FilmDetailsDao mFilmDetailsDao = new FilmDetailsDao();

    private final RecentProductsDAO mRecentProductsDAO = new RecentProductsDAO();

    private final OrdersDao mOrdersDao = new OrdersDao();

    private final OrderProductsDao mOrderProductsDao = new OrderProductsDao();

    //----------------------------------------------------------------
    // recent products
	
	public List<Film> getRecentFilmsWithDetails() {
        // Server ids of recent films in the DAO's sort order; the same list later drives the
        // ordering below.
        final ArrayList<Long> ids = mRecentProductsDAO.getRecentFilmIdsSorted();

        List<Film> list = mFilmDAO.getValidFilmsByServerId(ids);

		// keep the order of the recent ids
		Collections.sort(list, new Comparator<Film>() {
		    @Override
		    public int compare(Film projectListHolder1, Film projectListHolder2) {
		        // Position in ids decides order; for ids [5, 2, 9] and films with server ids 9 and
		        // 5 the indexes are 2 and 0, so 5 comes before 9.
		        return ids.indexOf(projectListHolder1.getServerId()) - ids.indexOf(projectListHolder2.getServerId());
		    }
		});

		return list;
	}

    public void saveOrUpdate(RecentProduct value) {
        mRecentProductsDAO.saveOrUpdateSafe(value);
    }

    public void deleteAllRecentProducts() {
        mRecentProductsDAO.deleteAllSafe();
    }

    //----------------------------------------------------------------
    // orders

    public List<Order> getOrderHistory() {
        final List<Order> historyItems = mOrdersDao.getAllSafe();

        for (Order historyItem : historyItems) {
            final Long orderId = historyItem.getId();

            // Product rows for this order, each carrying a film server id, an amount and a details
            // id.
            final List<OrderProduct> orderFilms = mOrderProductsDao.getProductsFor(orderId);

            ArrayList<Long> filmsIds = new ArrayList<Long>();

            for (OrderProduct orderFilm : orderFilms) {
                filmsIds.add(orderFilm.film_id);
            }

            List<Film> historyFilms = mFilmDAO.getValidFilmsByServerId(filmsIds);

            for (OrderProduct orderFilm : orderFilms) {
                // Products whose film is missing from the valid films are left out of the order's
                // product list.
                final Film film = findFilmWith(orderFilm.film_id, historyFilms);

                if (film != null) {
                    final List<FilmDetails> details = mFilmDetailsDao.getDataSafe(orderFilm.details_id);

                    // Details become null when no row exists for the stored details id, otherwise
                    // the first row is used.
                    historyItem.addProduct(new Product(film, orderFilm.amount, details.isEmpty() ? null : details.get(0)));
                }
            }
        }

        // The DAO's order is flipped in place before returning.
        Collections.reverse(historyItems);

        return historyItems;
    }

    public long saveOrder(@NonNull Order order) {
        final long orderId = mOrdersDao.saveDataSafe(order);

        for (Product product : order.getProducts()) {
            // Each product must have both a film and details, since their ids are read here
            // without null checks.
            final OrderProduct orderProduct = new OrderProduct(orderId, product.getFilm().getServerId(), product.getAmount(), product.getDetails().getId());
            mOrderProductsDao.saveDataSafe(orderProduct);
        }

        return orderId;
    }

    public void deleteOrder(long orderId) {
        mOrdersDao.deleteDataSafe(orderId);
        // The order row and then its product rows are removed, so no products are left pointing at
        // the removed order id.
        mOrderProductsDao.deleteProductsByOrderId(orderId);
    }

    public void deleteAllOrders() {
        // Only the orders table is cleared; product rows need deleteAllProducts.
        mOrdersDao.deleteAllSafe();
    }

    public void deleteAllProducts() {
        mOrderProductsDao.deleteAllSafe();
    }

    @Nullable
    private Film findFilmWith(long id, List<Film> films) {
        // Linear scan returning the first film whose server id matches, or null when none does.
        for (Film film : films) {
            if (film.getServerId() == id) {
                return film;
            }
        }

        return null;
    }
	
	@Override
	public String getProxyName() {
		return NAME;
	}
}
