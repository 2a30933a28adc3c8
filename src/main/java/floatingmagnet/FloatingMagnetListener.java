package floatingmagnet;

import com.cylalia.lib_core.widgets.floatingview.FloatingMagnetView;

/** Told when the floating help magnet is tapped. */
public interface FloatingMagnetListener {

    void onClick(FloatingMagnetView view);
}
