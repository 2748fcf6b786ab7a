// The page's side of the "valid" bridge: settings on load, a tap toggles the bars, a long press
// on a sentence opens the tooltip, and its translate item opens the translation panel.
var pressTimer = null, selected = null, tooltipShown = false;

function tooltip() { return document.querySelector('.popper'); }

function hideTooltip() {
    if (tooltip()) tooltip().style.display = 'none';
    if (selected) selected.classList.remove('selected');
    tooltipShown = false;
}

function touchstart(event) {
    var span = event.currentTarget;
    clearTimeout(pressTimer);
    pressTimer = setTimeout(function () {
        pressTimer = null;
        hideTooltip();
        selected = span;
        span.classList.add('selected');
        placeTooltip(span, tooltip());
        tooltipShown = true;
        valid.showToast(true);
    }, 600);
}

function touchend() { clearTimeout(pressTimer); }

function touchMove(event) { clearTimeout(pressTimer); }

// A touch outside the tooltip closes it.
function destroy(event) {
    if (tooltipShown && !tooltip().contains(event.target)) {
        hideTooltip();
        selected = null;
        window.closedByTouch = true;
    }
}

function validClick() {
    if (tooltipShown || window.closedByTouch) {
        window.closedByTouch = false;
        return;
    }
    valid.showToast(false);
}

function openTranlatePanel() {
    if (selected) valid.openTranslateBox(selected.id, selected.innerText);
    hideTooltip();
}

window.onload = function () {
    var body = document.body;
    body.style.fontFamily = 'f' + valid.getFont();
    body.style.fontSize = (14 + valid.getTextSize() * 4) + 'px';
    if (valid.getNightMode()) body.className = 'night';
    if (!valid.getShowTranslate() && tooltip()) tooltip().querySelector('.translate_panel').style.display = 'none';
    var first = document.getElementById(String(valid.showA()));
    if (first && valid.getIsFirst()) first.scrollIntoView();
};
