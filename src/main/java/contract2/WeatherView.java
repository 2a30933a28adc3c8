/*
 * Weather callbacks for a summary and a detail bean, for loading, empty and error states, plus one
 * for game info.
 */
package contract2;

import com.cylalia.lib_core.bean.game.MySMGameInfo;
import com.cylalia.lib_core.http.bean.HeWeatherBean;

public interface WeatherView extends BaseDataView {
    void showGameInfo(MySMGameInfo mySMGameInfo);
    void showWeather(HeWeatherBean heWeatherBean);
    void showWeatherLoading();
    void showWeatherEmpty();
    void showWeatherDetail(HeWeatherBean heWeatherBean);
    void showWeatherError();
}
