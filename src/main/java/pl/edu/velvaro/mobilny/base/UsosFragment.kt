package pl.edu.velvaro.mobilny.base

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.ui.showSnackbarDefault
import app.ui.showSnackbarRes
import app.university.binding.FragmentBaseBinding
import app.viewmodel.Timestamped
import app.viewmodel.usosViewModel
import com.google.android.material.navigation.NavigationView
import kotlin.reflect.KClass
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.ApiFailureException
import pl.edu.velvaro.mobilny.usosapi.ApiTechnicalBreakException
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin

/*
Fragmento baseado em ViewModel de dados de API do USOS.
Ele cria e atualiza a view principal com base nos dados de seu ViewModel.

Este fragmento utiliza um View Model genérico para os modelos de View.
*/
abstract class UsosFragment<M : Timestamped, VM : UsosViewModel<M>>(vmClass: KClass<VM>) : Fragment() {

    // binding de visualização para fragmento normal
    lateinit var wrapperBinding: FragmentBaseBinding

    // contexto guardado em onCreateView
    private lateinit var _context: Context

    /**
     * When the fragment has no arguments, the view model still gets an empty Bundle rather than
     * null.
     */
    val viewModel: VM by usosViewModel(vmClass) { arguments ?: Bundle.EMPTY }

    // swipe
    open val isSwipeEnabled: Boolean = true

    // recurso de string do título da toolbar
    abstract val toolbarTitleRes: Int

    // id do item usado como seletor no menu de navegação
    // Este método deve retornar 0 se o fragment não estiver em navegação
    @get:IdRes
    abstract val navItemId: Int

    // força recarregar os dados em cada onResume
    open val isForceRefresh: Boolean = false

    // indica se o menu de pesquisa deve ser apresentado
    open val isSearchVisible: Boolean = false

    // passado para setHasOptionsMenu
    private val showNavigation = true

    private lateinit var mainView: View

    // dispara quando o layout desliza (puxar para atualizar)
    private fun onSwipeRefresh() {
        viewModel.clearCacheAndReload()
    }

    // definir o título da caixa de ferramentas pelo id de recurso de string
    fun setToolbarTitleRes(@StringRes titleRes: Int) {
        // Zero means no title resource, so the toolbar title is left unchanged.
        if (titleRes == 0) return

        val activity = activity ?: return
        activity.findViewById<Toolbar>(R.id.toolbar)?.let {
            it.setTitle(titleRes)

            // acessibilidade: anuncie a mudança no TalkBack
            val resources = activity.resources ?: return@let
            val title = resources.getString(titleRes) ?: return@let
            it.announceForAccessibility(title)
        }
    }

    // define o título da barra de ferramentas pela string
    fun setToolbarTitle(title: String) {
        val activity = activity ?: return
        activity.findViewById<Toolbar>(R.id.toolbar)?.let {
            it.title = title

            // acessibilidade: anuncie a mudança no TalkBack
            it.announceForAccessibility(title)
        }
    }

    // defina o destaque do item de navegação pelo id do item de menu
    fun setCheckedNavItem(@IdRes navItemId: Int) {
        // Zero means the fragment has no navigation entry, as the navItemId contract states.
        if (navItemId == 0) return

        val activity = activity ?: return
        activity.findViewById<NavigationView>(R.id.nav_view)?.let {
            it.setCheckedItem(navItemId)
        }
    }

    // destaca o item de navegação (o mesmo que setCheckedNavItem)
    fun selectNavItem(@IdRes navItemId: Int) = setCheckedNavItem(navItemId)

    // recarrega os dados do View Model; com forceRefresh limpa o cache antes
    fun loadData(forceRefresh: Boolean) {
        if (forceRefresh) viewModel.clearCacheAndReload() else viewModel.reload()
    }

    // apresenta de novo o modelo atual do View Model
    fun loadCurrentModel() = renderData()

    // defina a cor da barra de ações (algum recurso de cor)
    fun setActionBarColor(@ColorInt color: Int) {
        (activity as MainActivity).supportActionBar?.setBackgroundDrawable(ColorDrawable(color))
    }

    private fun resetSwipeRefresh() {
        wrapperBinding.layoutSwipeRefresh.isRefreshing = false
        wrapperBinding.layoutSwipeRefresh.isEnabled = isSwipeEnabled
        wrapperBinding.noInternetInfo.isRefreshing = false
        wrapperBinding.noInternetInfo.isEnabled = true
    }

    // propriedade computada para defini o estado de atualização
    var isRefreshing: Boolean
        get() = wrapperBinding.layoutSwipeRefresh.isRefreshing
        set(value) {
            wrapperBinding.layoutSwipeRefresh.isRefreshing = value
        }

    override fun getContext(): Context = _context

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The context is captured once here so getContext can return a non-null value later;
        // calling getContext before onCreateView throws because the field is not yet initialized.
        _context = super.getContext()!!
        setToolbarTitleRes(toolbarTitleRes)
        setCheckedNavItem(navItemId)

        // The options menu must be enabled for onPrepareOptionsMenu to run and set the search
        // item's visibility.
        setHasOptionsMenu(showNavigation)

        wrapperBinding = FragmentBaseBinding.inflate(inflater, container, false)

        // mostrar barra de progresso inicialmente
        wrapperBinding.progressBar.visibility = View.VISIBLE

        // conectar o ouvinte de ação de atualização com retorno de chamada personalizado
        wrapperBinding.noInternetInfo.apply {
            isEnabled = true
            isRefreshing = false
            setOnRefreshListener { onSwipeRefresh() }
        }
        wrapperBinding.layoutSwipeRefresh.apply {
            // Swipe starts disabled so a pull cannot start a reload before the first result;
            // resetSwipeRefresh enables it later according to isSwipeEnabled.
            isEnabled = false
            isRefreshing = false
            setOnRefreshListener { onSwipeRefresh() }
        }

        // The swipe layout is passed as parent so the main view can be inflated against it; it is
        // added only when createMainView did not attach it already, since adding a view twice
        // throws.
        mainView = createMainView(inflater, wrapperBinding.layoutSwipeRefresh, savedInstanceState)
        // The main view stays hidden until the first data or error arrives and updateVisibility
        // runs.
        mainView.visibility = View.GONE
        if (mainView.parent == null) {
            wrapperBinding.layoutSwipeRefresh.addView(mainView)
        }

        // cor da barra de ações transparente
        setActionBarColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))
        return wrapperBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // apresentando os dados
        viewModel.liveData.observe(viewLifecycleOwner, Observer<M?> {
            // Each new value renders first and then updates visibility as a success, so the main
            // view is shown only after it is filled.
            renderData()
            updateVisibility(false)
        })

        // apresentamos a exibição de erro quando os dados ainda não estão carregados
        viewModel.errorLiveData.observe(viewLifecycleOwner, Observer<Exception?> { error ->
            error?.let {
                when (it) {
                    // o usuário precisa estar logado
                    is ApiAuthenticationException -> fragmentNeedLogin(getContext())
                    is ApiException -> {
                        when (it) {
                            is ApiFailureException ->
                                showSnackbarRes(
                                    wrapperBinding.root,
                                    R.string.message_response_error
                                )

                            is ApiTechnicalBreakException ->
                                showSnackbarRes(
                                    wrapperBinding.root,
                                    R.string.technical_break
                                )

                            else ->
                                wrapperBinding.root.showSnackbarDefault(
                                    it.message ?: getString(R.string.message_response_error)
                                )
                        }

                        // Runs for every API error; the main view stays visible when older data
                        // exists, and the no-connection view shows only when nothing has loaded
                        // yet.
                        updateVisibility(true)
                    }

                    // lidando com itens não conhecidos
                    else -> throw it
                }
            }
        })
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // recebe o item de menu de pesquisa
        val item = menu.findItem(R.id.action_search)
        item?.isVisible = isSearchVisible
    }

    // mostra a barra de progresso sem dados ou se isForceRefresh é verdade; com isForceRefresh recarrega os dados
    override fun onResume() {
        super.onResume()

        // Both conditions hide content and show progress; only the forced refresh also clears the
        // cache and reloads.
        if (viewModel.liveData.value == null || isForceRefresh) {
            mainView.visibility = View.GONE
            wrapperBinding.noInternetInfo.visibility = View.GONE
            wrapperBinding.progressBar.visibility = View.VISIBLE
        }

        if (isForceRefresh) {
            viewModel.clearCacheAndReload()
        }
    }

    private fun updateVisibility(isError: Boolean) {
        // Observers can fire while the fragment is leaving; touching views then is skipped.
        if (isRemoving || isDetached || !isAdded) return
        // Stops both refresh spinners and re-enables swipe, so a pull on either view ends once a
        // result arrives.
        resetSwipeRefresh()

        // esconde progressbar
        wrapperBinding.progressBar.visibility = View.GONE

        // tem dados do View Model
        val hasData = viewModel.liveData.value != null

        // esconde a view principal se estiver com erro e não tiver dados
        mainView.visibility = if (isError && !hasData) View.GONE else View.VISIBLE

        // mostra a informação de falta de conexão se estiver com erro e não tiver dados
        wrapperBinding.noInternetInfo.visibility = if (isError && !hasData) View.VISIBLE else View.GONE
    }

    // apresentando um modelo bruto na view principal
    protected fun renderData() {
        val data = viewModel.liveData.value ?: return
        // Checked after reading the value so a fragment that is being removed does not render.
        if (isRemoving || isDetached || !isAdded) return

        try {
            renderModel(data)
        } catch (e: OutOfMemoryError) {
            // Only OutOfMemoryError is caught, so a large model shows a message instead of
            // crashing; other errors from renderModel still propagate.
            showSnackbarRes(mainView, R.string.message_out_of_memory)
        }
    }

    abstract fun createMainView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    abstract fun renderModel(model: M)
}
