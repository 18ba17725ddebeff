/*
 * Empty package-private ViewModel with no state or behavior of its own.
 */
package com.melsavel.workzone_standalone.viewmodel;

import androidx.lifecycle.ViewModel;

class MapViewModel extends ViewModel {
}
