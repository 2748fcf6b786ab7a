/*
 * Marker interface for the location controller; it adds nothing to BaseController.
 */
package app.location;

import app.core.BaseController;

public interface LocationController extends BaseController {
}
