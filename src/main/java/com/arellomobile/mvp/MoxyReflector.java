/*
 * Three static maps, filled once when the class loads, answer Moxy's lookups: a presenter class to
 * its view-state provider, a view class to its list of presenter binders, and a strategy class to
 * one strategy instance. The getters just read these maps, so a class that was not put in the
 * static block gets null back.
 */
package com.arellomobile.mvp;

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.brirolor.installer.presentation.packages.PackagesActivity;
import ru.brirolor.installer.presentation.packages.PackagesActivity$$PresentersBinder;
import ru.brirolor.installer.presentation.packages.PackagesPresenter;
import ru.brirolor.installer.presentation.packages.PackagesPresenter$$ViewStateProvider;

/**
 * Moxy finds the app's presenter binders, view states and strategies here, as its annotation
 * processor would register them.
 */
public final class MoxyReflector {

    /**
     * Holds providers, not view states; getViewState asks the provider on each call.
     */
    private static final Map<Class<?>, Object> sViewStateProviders = new HashMap<>();
    private static final Map<Class<?>, List<Object>> sPresenterBinders = new HashMap<>();
    private static final Map<Class<?>, Object> sStrategies = new HashMap<>();

    static {
        sViewStateProviders.put(PackagesPresenter.class, new PackagesPresenter$$ViewStateProvider());

        // Arrays.asList gives a fixed-size list, so a caller can read the binders but cannot add
        // or remove any.
        sPresenterBinders.put(PackagesActivity.class,
                Arrays.<Object>asList(new PackagesActivity$$PresentersBinder()));

        sStrategies.put(AddToEndSingleStrategy.class, new AddToEndSingleStrategy());
        sStrategies.put(OneExecutionStateStrategy.class, new OneExecutionStateStrategy());
        sStrategies.put(SkipStrategy.class, new SkipStrategy());
    }

    public static Object getViewState(Class<?> presenterClass) {
        ViewStateProvider provider = (ViewStateProvider) sViewStateProviders.get(presenterClass);
        return provider == null ? null : provider.getViewState();
    }

    public static List<Object> getPresenterBinders(Class<?> delegated) {
        return sPresenterBinders.get(delegated);
    }

    /**
     * Each strategy class maps to the one instance made in the static block, so every call for
     * that class returns the same object.
     */
    public static Object getStrategy(Class<?> strategyClass) {
        return sStrategies.get(strategyClass);
    }
}
